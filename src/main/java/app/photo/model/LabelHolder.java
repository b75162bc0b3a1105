/*
 * Event carrying one label string in a public, reassignable field.
 */
package app.photo.model;

import app.events.EventSubscriber;

public class LabelHolder extends EventSubscriber {

	public String label;
	
	public LabelHolder(String label) {
		
		this.label = label;
	}
}

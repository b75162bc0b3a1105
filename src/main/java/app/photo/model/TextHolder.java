/*
 * Event carrying one text string in a public, reassignable field.
 */
package app.photo.model;

import app.events.EventSubscriber;

public class TextHolder extends EventSubscriber {

	public String text;
	
	public TextHolder(String text) {
		
		this.text = text;
	}
}

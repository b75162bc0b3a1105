/*
 * Event carrying a title string set at construction and read only through getTitle.
 */
package app.photo.model;

import app.events.EventSubscriber;

public class TitleHolder extends EventSubscriber {

	private String title;
	
	public TitleHolder(String title) {
		
		this.title = title;
	}
	
	public String getTitle() {
		
		return title;
	}
}

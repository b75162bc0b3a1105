/*
 * Event that carries a list of strings in a public field, stored as passed.
 */
package app.photo.model;

import app.events.EventSubscriber;

import java.util.List;

public class ItemList extends EventSubscriber {

    public List<String> items;
    
    public ItemList(List<String> items) {
    	
    	this.items = items;
    }
}

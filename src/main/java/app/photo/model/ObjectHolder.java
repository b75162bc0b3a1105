/*
 * Event holding a single object of any type, null until setValue is called.
 */
package app.photo.model;

import app.events.EventSubscriber;

public class ObjectHolder extends EventSubscriber {

	private Object value;

	public Object getValue() {

		return value;
	}

	public void setValue(Object value) {

		this.value = value;
	}

}

/*
 * Event carrying one string value set at construction, with no setter to change it.
 */
package app.photo.model;

import app.events.EventSubscriber;

public class ValueHolder extends EventSubscriber {

    private String value;

    public ValueHolder(String value) {

        this.value = value;
    }

    public String getValue() {
        return value;
    }

}

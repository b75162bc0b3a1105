/*
 * Event subscriber whose constructor stores a String in a public field.
 */
package holder;

import app.events.EventSubscriber;

public class StringValueCarrier extends EventSubscriber {
    public StringValueCarrier(String value) {
        this.value = value;
    }

    public String value;
}

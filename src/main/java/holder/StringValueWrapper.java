/*
 * Event subscriber keeping the constructor's String in a public field.
 */
package holder;

import app.events.EventSubscriber;

public class StringValueWrapper extends EventSubscriber {
    public StringValueWrapper(String value) {
        this.value = value;
    }

    public String value;
}

/*
 * Event subscriber carrying one String, null until setValue is called.
 */
package holder;

import app.events.EventSubscriber;

public class StringHolder extends EventSubscriber {
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    private String value;
}

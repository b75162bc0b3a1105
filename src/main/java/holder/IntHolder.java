/*
 * Event subscriber carrying one int value, 0 until setValue is called.
 */
package holder;

import app.events.EventSubscriber;

public class IntHolder extends EventSubscriber {

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    private int value;
}

/*
 * Event subscriber carrying one boolean flag, false until setEnabled is called.
 */
package holder;

import app.events.EventSubscriber;

public class BooleanHolder extends EventSubscriber {

    private boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enable) {
        this.enabled = enable;
    }

}

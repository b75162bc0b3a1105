package events;

import app.events.EventSubscriber;

/**
 * Posted when the text colour menu opens or closes.
 */
public class MenuToggleEvent extends EventSubscriber {

    private boolean visible;

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}

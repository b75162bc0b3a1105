package holder;

import app.events.EventSubscriber;

/**
 * Carries the id of a removed Giphy sticker.
 */
public class GiphyRemoveHolder extends EventSubscriber {
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    private String value;
}

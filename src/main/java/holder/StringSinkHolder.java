/*
 * Event subscriber storing one String given to setValue.
 */
package holder;

import app.events.EventSubscriber;

public class StringSinkHolder extends EventSubscriber {
    public void setValue(String filePath) {
        this.value = filePath;
    }

    private String value;
}

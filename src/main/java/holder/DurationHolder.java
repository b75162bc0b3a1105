/*
 * Event subscriber carrying one duration in milliseconds, 2000 unless setDurationMs replaces it.
 */
package holder;

import app.events.EventSubscriber;

public class DurationHolder extends EventSubscriber {

    public int getDurationMs() {
        return durationMs;
    }

    public void setDurationMs(int durationMs) {
        this.durationMs = durationMs;
    }

    private int durationMs = 2000;
}

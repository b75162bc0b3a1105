/*
 * Event subscriber carrying a label with start time, end time and duration. The three numbers are
 * stored independently: setting start and end does not update duration, and no setter checks that
 * start comes before end.
 */
package holder;

import app.events.EventSubscriber;

public class LabeledTimingHolder extends EventSubscriber {

    public int getStartTime() {
        return startTime;
    }

    public String getLabel() {
        return label;
    }

    public int getEndTime() {
        return endTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    private int startTime;
    private String label;
    private int endTime;
    private int duration;

}

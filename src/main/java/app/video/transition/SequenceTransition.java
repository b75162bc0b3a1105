/*
 * Plays its children one after another: the duration is their sum, and update routes time to the
 * child whose window contains it.
 */
package app.video.transition;

import processor.CanvasProcessor;

public class SequenceTransition extends GroupTransition {

    @Override
    public int getDuration() {
        int duration = 0;
        for (CanvasProcessor child : getChildren()) {
            duration += child.getDuration();
        }
        return duration;
    }

    @Override
    public boolean update(int time) {
        int last = 0;
        for (CanvasProcessor child : getChildren()) {
            int cur = last + child.getDuration();
            // With durations 200 and 300 at time 250, the second child gets update(50). A time on
            // a boundary goes to the earlier child.
            if (time <= cur) {
                child.update(time - last);
                return false;
            } else {
                last = cur;
            }
        }
        // Past the total time, the last child is held at its end. With no children, get(-1)
        // throws.
        CanvasProcessor processor = getChildren().get(getChildren().size() - 1);
        processor.update(processor.getDuration());
        return true;
    }
}

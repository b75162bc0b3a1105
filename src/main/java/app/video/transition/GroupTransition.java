/*
 * Combines a list of CanvasProcessors into one that runs them in parallel. Time, bitmap, reset and
 * update calls go to every child in the order they were added. The group's duration is taken from
 * its children, and subclasses read children back by index.
 */
package app.video.transition;

import android.graphics.Bitmap;

import processor.CanvasProcessor;

import java.util.ArrayList;
import java.util.List;

public class GroupTransition extends CanvasProcessor {

    private List<CanvasProcessor> children = new ArrayList<>();

    @Override
    public int getDuration() {
        // The longest child sets the length: children of 300 and 500 give 500. With no children
        // the result is 0.
        int duration = 0;
        for (CanvasProcessor child : children) {
            if (child.getDuration() > duration) {
                duration = child.getDuration();
            }
        }
        return duration;
    }

    @Override
    public void reset() {
        for (CanvasProcessor child : children) {
            child.reset();
        }
    }

    @Override
    public boolean update(int time) {
        // &= calls update on every child even after one returns false. Only when all report done
        // are they all reset together. An empty group reports done at once.
        boolean complete = true;
        for (CanvasProcessor child : children) {
            complete &= child.update(time);
        }
        if (complete) {
            reset();
        }
        return complete;
    }

    @Override
    public void setTime(int time) {
        // Keeps this processor's own time in step with what each child receives.
        super.setTime(time);
        for (CanvasProcessor child : children) {
            child.setTime(time);
        }
    }


    @Override
    public void setBitmap(Bitmap bitmap) {
        super.setBitmap(bitmap);
        for (CanvasProcessor child : children) {
            child.setBitmap(bitmap);
        }
    }

    /**
     * Returns this so calls can be chained; the list keeps insertion order, which the index-based
     * subclass setters rely on.
     */
    public GroupTransition addChild(CanvasProcessor processor) {
        children.add(processor);
        return this;
    }

    public List<CanvasProcessor> getChildren() {
        return children;
    }
}

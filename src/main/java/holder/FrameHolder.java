/*
 * Event subscriber carrying one Frame.Frames value, which stays null until setFrames is called.
 */
package holder;

import app.events.EventSubscriber;

import com.evvedor.slideshow.edit.bean.Frame;

public class FrameHolder extends EventSubscriber {

    public Frame.Frames getFrames() {
        return frames;
    }

    public void setFrames(Frame.Frames frames) {
        this.frames = frames;
    }

    private Frame.Frames frames;
}

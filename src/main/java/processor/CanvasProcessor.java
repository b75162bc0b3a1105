package processor;

import android.graphics.Bitmap;

/**
 * One timed piece of the slideshow: for its duration (set with setTime, in ms) it draws each
 * frame into the shared target bitmap. update(time) turns the time into a progress of 0 to 1 and
 * draws that frame with processFrame.
 */
public abstract class CanvasProcessor {

    private int duration;
    private Bitmap targetBitmap;

    public int getDuration() {
        return duration;
    }

    public void setTime(int duration) {
        this.duration = duration;
    }

    public void setBitmap(Bitmap bitmap) {
        this.targetBitmap = bitmap;
    }

    public Bitmap getTargetBitmap() {
        return targetBitmap;
    }

    public int getWidth() {
        return targetBitmap == null ? 0 : targetBitmap.getWidth();
    }

    public int getHeight() {
        return targetBitmap == null ? 0 : targetBitmap.getHeight();
    }

    /**
     * Drops what was prepared for playing, so the next frame starts afresh.
     */
    public void reset() {
    }

    /**
     * Draws the frame at time (from this processor's start) and tells whether the processor's
     * duration is over. A processor with no duration draws its final frame.
     */
    public boolean update(int time) {
        int duration = getDuration();
        float frameFactor = duration > 0 ? Math.max(0f, Math.min(1f, (float) time / duration)) : 1f;
        processFrame(frameFactor);
        return time >= duration;
    }

    /**
     * Draws the frame at frameFactor, 0 at the start and 1 at the end.
     */
    public void processFrame(float frameFactor) {
    }

    /**
     * Draws the frame at time, as update does.
     */
    public void drawFrame(int time) {
        update(time);
    }
}

/*
 * Plays a row of CanvasProcessor frames laid end to end in time, all drawing onto the one Bitmap
 * the FrameRecorder provides. Each processor's getDuration sets its span. locateFrame maps a time
 * to a frame and to a time local to that frame, and shares the result through currentIndex and
 * currentStart. seekAndRender stops the recorder once the time passes the end, while scrub only
 * returns there; both call onFrameChanged after drawing so subclasses can paint on top.
 */
package frame.timeline;

import android.graphics.Bitmap;

import com.evvedor.slideshow.record.frame.recorder.FrameRecorder;

import java.util.ArrayList;
import java.util.List;

import processor.CanvasProcessor;

public class FrameTimeline {

    // 录制器，提供Bitmap
    private FrameRecorder recorder;
    /**
     * Index and start time of the frame found by the last locateFrame; both keep their old values
     * when no frame matches.
     */
    private int currentIndex = 0;
    private int currentStart = 0;
    // 是否处于时间线播放中
    private boolean live = true;

    private List<CanvasProcessor> frames;

    public FrameTimeline() {
        frames = new ArrayList<>();
    }

    // 把录制器的Bitmap交给帧处理器
    public void addFrame(CanvasProcessor processor) {
        // A processor is dropped silently when no recorder is set yet, so setRecorder must come
        // first; every kept processor gets the recorder's same bitmap.
        if (recorder != null && processor != null) {
            Bitmap bitmap = recorder.getBitmap();
            processor.setBitmap(bitmap);
            frames.add(processor);
        }
    }

    public void addFrames(List<CanvasProcessor> procs) {
        if (procs != null && procs.size() > 0) {
            for (CanvasProcessor proc : procs) {
                addFrame(proc);
            }
        }
    }

    protected Bitmap getCurrentBitmap() {
        return recorder.getBitmap();
    }

    /**
     * Sums the duration of every frame on each call.
     */
    public int getTotalDuration() {
        int total = 0;
        for (CanvasProcessor processor : frames) {
            total += processor.getDuration();
        }
        return total;
    }

    public void clearFrames() {
        if (frames != null) {
            frames.clear();
        }
    }

    public void seekAndRender(int time) {
        // locate frame
        locateFrame(time);
        // Past the end, playback stops the recorder; this also covers a time after the last frame,
        // where locateFrame leaves the index unchanged.
        if (currentIndex >= frames.size() || time >= getTotalDuration()) {
            stopRecorder();
            return;
        }
        CanvasProcessor processor = frames.get(currentIndex);
        // let the current time start from zero
        processor.drawFrame(time - currentStart);
        onFrameChanged(time);
    }

    public void reset() {
        currentIndex = 0;
        currentStart = 0;
        live = true;
    }

    // 拖动时间线
    public void scrub(int time) {
        // locate frame
        locateFrame(time);
        // reach the end
        if (currentIndex >= frames.size() || time >= getTotalDuration()) {
            return;
        }
        // Scrubbing marks playback as not live; reset sets it back to live.
        live = false;
        // let the current time start from zero
        frames.get(currentIndex).drawFrame(time - currentStart);
        onFrameChanged(time);
    }

    public void setRecorder(FrameRecorder recorder) {
        this.recorder = recorder;
    }

    protected void onFrameChanged(int time) {
    }

    private void stopRecorder() {
        recorder.markStopped();
    }

    /**
     * Adds up frame durations until the time falls in [acc, acc + duration). Example: with
     * durations 1000 and 2000, time 1500 gives index 1 and start 1000, so that frame draws at 500.
     * With no match, acc ends at the total.
     */
    private void locateFrame(int time) {
        int acc = 0;
        for (int i = 0; i < frames.size(); i++) {
            CanvasProcessor processor = frames.get(i);
            if (time >= acc && time < acc + processor.getDuration()) {
                currentIndex = i;
                break;
            }
            acc += processor.getDuration();
        }
        currentStart = acc;
    }
}

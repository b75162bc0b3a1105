/*
 * Records the slideshow effects into a square ARGB capture bitmap through a ShowRecorder and hands
 * that recorder to the host. The bitmap side is 640 on Lollipop and newer and 360 before.
 * startRecording stops any current run, attaches a fresh FrameTimeline filled with the host's
 * effect items (all of them, or only the project's current one when singleItem is set) and then
 * starts. Recorder progress, finish and start events are relayed to every listener held by the
 * EditProject singleton. If the bitmap cannot be allocated, recorder stays null: prepare and
 * setPosition allow for that, while the other methods expect a recorder.
 */
package app.slideshow.preview;

import android.graphics.Bitmap;
import android.os.Build;

import com.evvedor.slideshow.record.frame.recorder.FrameRecorder;
import com.evvedor.slideshow.record.frame.recorder.ShowRecorder;

import app.slideshow.project.EditProject;
import app.util.CollectionUtils;
import app.util2.ErrorLogger;
import processor.CanvasProcessor;
import frame.timeline.FrameTimeline;

import java.util.ArrayList;
import java.util.List;

public class RecordController {
    private ShowRecorder recorder;
    private RecordHost host;
    private boolean singleItem;

    public RecordController(RecordHost host, boolean singleItem) {
        this.host = host;
        this.singleItem = singleItem;
        int maxRes = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 640 : 360;

        Bitmap captureBuffer = null;
        try {
            captureBuffer = Bitmap.createBitmap(maxRes, maxRes, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        if (captureBuffer == null) return;
        // The last argument grows with the square of the side: 640 gives 640*640*12 = 4,915,200
        // and 360 gives 1,555,200.
        recorder = new ShowRecorder(captureBuffer, 60, maxRes * maxRes * 12);
        recorder.setListener(frameListener);

        if (host != null) host.attachRecorder(recorder);
    }

    public int getFrameCount() {
        return this.recorder.getElapsed();
    }

    public boolean isRecording() {
        return this.recorder.isRunning();
    }

    public void prepare() {
        if (recorder == null) return;
        recorder.refreshController();
    }

    public void pause() {
        recorder.pause();
    }

    /**
     * A running recorder is resumed in place, while an idle one gets a whole new timeline through
     * startRecording.
     */
    public void resumeOrStart() {
        if (recorder.isRunning()) {
            recorder.resume();
        } else {
            startRecording();
        }
    }

    public void setPosition(int i) {
        if (recorder == null || recorder.controller == null) return;
        recorder.seekTo(i);
    }

    public void startRecording() {
        // Any current run is marked stopped before the controller is refreshed and a new timeline
        // is attached, so the old run does not keep the replaced timeline.
        stopRecording();
        recorder.refreshController();

        FrameTimeline timeline = new FrameTimeline();
        recorder.attachController(timeline);
        if (host != null) {
            if (!CollectionUtils.isListEmpty(host.getEffectItems())) {
                if (singleItem) {
                    // record only the currently selected item
                    List<CanvasProcessor> effectItems = new ArrayList<>();
                    // The project's current index must be a valid position in the host's effect
                    // list.
                    effectItems.add(host.getEffectItems().get(EditProject.getInstance().getCurrentIndex()));
                    timeline.addFrames(effectItems);
                } else {
                    timeline.addFrames(host.getEffectItems());
                }
            }
        }
        recorder.start();
    }

    public void stopRecording() {
        if (recorder.isRunning()) recorder.markStopped();
    }

    private FrameRecorder.RecorderListener frameListener = new FrameRecorder.RecorderListener() {
        @Override
        public void onProgress(int progress, int total) {
            // The ratio is capped at 1, so progress 25 of total 100 gives 0.25 and progress 75 of
            // total 50 gives 1.0.
            float acquire = Math.min(((float) progress * 1.0f) / ((float) total), 1f);
            for (int i = 0; i < EditProject.getInstance().listeners.size(); i++) {
                EditProject.getInstance().listeners.get(i).onProgress(acquire, total);
            }
        }

        @Override
        public void onFinished(boolean complete, int progress) {
            for (int i = 0; i < EditProject.getInstance().listeners.size(); i++) {
                // Listeners are cleared whether or not the run completed.
                EditProject.getInstance().listeners.get(i).onCleared();
            }
        }

        @Override
        public void onStart() {
            for (int i = 0; i < EditProject.getInstance().listeners.size(); i++) {
                EditProject.getInstance().listeners.get(i).onIndexChanged(recorder.getTotalDuration());
            }
        }
    };

    public interface RecordHost {
        void attachRecorder(ShowRecorder recorder);

        List<CanvasProcessor> getEffectItems();
    }
}

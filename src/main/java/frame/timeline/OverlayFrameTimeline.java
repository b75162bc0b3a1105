/*
 * Adds time-ranged overlays to FrameTimeline. After each frame is drawn, every overlay whose
 * inclusive start-to-end range contains the time renders onto the recorder's bitmap, using the
 * time measured from its own start. clearFrames also empties the overlays.
 */
package frame.timeline;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import overlay.Renderer;

public class OverlayFrameTimeline extends FrameTimeline {

    public static class Overlay {
        public Renderer renderer;
        public int startFrame;
        public int endFrame;

        public Overlay(Renderer renderer, int startFrame, int endFrame) {
            this.renderer = renderer;
            this.startFrame = startFrame;
            this.endFrame = endFrame;
        }
    }

    private List<Overlay> overlays;

    public OverlayFrameTimeline() {
        overlays = new ArrayList<>();
    }

    @Override
    protected void onFrameChanged(int time) {
        Bitmap dst = getCurrentBitmap();
        for (Overlay overlay : overlays) {
            // Example: an overlay from 1000 to 2000 renders at 500 when the time is 1500, and time
            // 2000 still renders, at 1000.
            if (time >= overlay.startFrame && time <= overlay.endFrame) {
                overlay.renderer.render(dst, time - overlay.startFrame);
            }
        }
    }

    @Override
    public void clearFrames() {
        super.clearFrames();
        if (overlays != null) {
            overlays.clear();
        }
    }

    public void addOverlay(Renderer renderer, int startFrame, int endFrame) {
        overlays.add(new Overlay(renderer, startFrame, endFrame));
    }
}

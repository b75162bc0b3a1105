/*
 * Frame sink contract: per frame lockCanvas, draw, releaseCanvas, writeFrame; afterwards finish,
 * then release.
 */
package app.video;

import android.graphics.Canvas;

public interface FrameWriter {
    void writeFrame(long timestamp, int sampleCount);

    void releaseCanvas(Canvas canvas);

    void finish();

    Canvas lockCanvas();

    void release();
}

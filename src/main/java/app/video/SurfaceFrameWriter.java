/*
 * FrameWriter that draws through the input Surface of a VideoEncoderCore. lockCanvas locks that
 * surface and releaseCanvas posts the drawn canvas to the encoder. writeFrame queues the frame's
 * timestamp and writes any ready output. finish drains until end of stream, and release frees the
 * encoder and then the surface.
 */
package app.video;

import android.graphics.Canvas;
import android.os.Build;
import android.view.Surface;

import java.io.File;
import java.io.IOException;

public class SurfaceFrameWriter implements FrameWriter {
    private VideoEncoderCore encoder;
    private Surface surface;

    public SurfaceFrameWriter(String outputPath, int width, int height, int bitrate, int frameRate) throws IOException {
        encoder = new VideoEncoderCore(width, height, bitrate, new File(outputPath), frameRate);
        surface = encoder.getInputSurface();
    }

    @Override
    public void writeFrame(long timestamp, int sampleCount) {
        // sampleCount is not used; the timestamp later replaces the presentation time of an
        // encoded sample.
        encoder.queueFrame(timestamp);
    }

    @Override
    public void releaseCanvas(Canvas canvas) {
        // Posting the canvas is what sends the frame into the encoder, so it must precede
        // writeFrame.
        surface.unlockCanvasAndPost(canvas);
    }

    @Override
    public void finish() {
        encoder.drainEncoder(true);
    }

    @Override
    public Canvas lockCanvas() {
        // From API 23 a hardware canvas is tried first; if that throws, the trace is printed and
        // the software lock is used.
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                return surface.lockHardwareCanvas();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return surface.lockCanvas(null);
    }

    @Override
    public void release() {
        // finish should come first, since stopping the encoder here discards output not yet
        // drained.
        encoder.release();
        surface.release();
    }
}

/*
 * FrameWriter that draws each frame into one ARGB bitmap owned by an Mp4Encoder and hands it to
 * that encoder. lockCanvas binds the bitmap to a single reused Canvas and releaseCanvas unbinds
 * it. writeFrame passes the sample count on, and finish sends -1 in its place.
 */
package app.video;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.File;

public class CanvasFrameWriter implements FrameWriter {
    int width;
    int height;
    int bitrate;
    File file;
    int frameRate;
    Mp4Encoder encoder;
    Bitmap bitmap;
    private final Canvas canvas;

    public CanvasFrameWriter(String outputPath, int w, int h, int b, int frameRate) {
        this.width = w;
        this.height = h;
        this.bitrate = b;
        file = new File(outputPath);
        this.frameRate = frameRate;
        canvas =  new Canvas();
        encoder = new Mp4Encoder(outputPath, w, h, b);
        // Taken once here, so every frame is drawn into the same bitmap the encoder reads.
        bitmap = encoder.getBitmap();
    }

    @Override
    public void writeFrame(long timestamp, int sampleCount) {
        // The timestamp is not used; only sampleCount reaches the encoder, whose first call also
        // starts it.
        encoder.writeFrame(sampleCount);
    }

    @Override
    public void releaseCanvas(Canvas canvas) {
        canvas.setBitmap(null);
    }

    @Override
    public void finish() {
        // If no frame was written before, this call is the one that starts the encoder.
        encoder.writeFrame(-1);
    }

    @Override
    public Canvas lockCanvas() {
        canvas.setBitmap(bitmap);
        return canvas;
    }

    @Override
    public void release() {
        encoder.release();
    }
}

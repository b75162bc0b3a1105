/*
 * Base for recorders that paint frames into a bitmap through a reusable canvas; its renderFrame
 * only wipes the bitmap with the background color, and stop only clears the running flag.
 */
package com.evvedor.slideshow.ptv.recorder;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public abstract class BitmapRecorder {

    protected Bitmap bitmap;
    protected Canvas canvas;
    protected int backgroundColor;
    protected int width;

    protected OnFinishedListener finishedListener;

    protected boolean running;

    /**
     * 用背景色清空画布;
     */
    private void clearCanvas() {
        canvas.setBitmap(bitmap);
        canvas.drawColor(backgroundColor);
        // Detaching the bitmap after filling leaves the canvas holding no bitmap between frames.
        canvas.setBitmap(null);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void renderFrame(int elapsedTime) {
        clearCanvas();

    }

    public void stop() {
        running = false;
    }

    public interface OnFinishedListener {

        void onFinished(boolean stopped);

    }

}

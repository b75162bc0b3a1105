/*
 * Paints a lazily loaded source bitmap onto each frame's target. processFrame binds one reused
 * Canvas to getTargetBitmap(), lets the subclass's drawFrame paint on it, then unbinds it;
 * getBitmap() caches the picture until reset().
 */
package com.evvedor.slideshow.record.processor.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import processor.CanvasProcessor;
import app.util2.ErrorLogger;
import source.BitmapSource;

public abstract class BaseCanvasProcessor extends CanvasProcessor {
    private Canvas canvas ;
    private BitmapSource source;
    private Bitmap bitmap;

    public BaseCanvasProcessor(BitmapSource source) {
        canvas = new Canvas();
        this.source =source;
    }



    @Override
    public void reset() {
        bitmap = null;
    }

    @Override
    public void processFrame(float frameFactor) {
        canvas.setBitmap(getTargetBitmap());
        drawFrame(canvas, frameFactor);
        // Unbinding keeps the shared Canvas from holding the target bitmap between frames.
        canvas.setBitmap(null);
    }

    public abstract void drawFrame(Canvas canvas, float frameFactor);

    /**
     * 获取Bitmap
     *
     * @return
     */
    public Bitmap getBitmap() {
        // Loaded once at the current getWidth() and getHeight(); a null from the source leaves the
        // cache empty, so the load is tried again on the next call.
        if (null == bitmap  && source!= null ) {
            bitmap= source.loadBitmap(getWidth(), getHeight());
        }
        return bitmap;
    }


    protected Bitmap cropBitmap(Bitmap srcBitmap, int x, int y, Rect rect) {

        // Any exception, such as a region that lies outside srcBitmap, is logged and the method
        // returns null.
        try {
            return Bitmap.createBitmap(srcBitmap, x, y, rect.width(), rect.height());

        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
        return null;


    }// end function


}

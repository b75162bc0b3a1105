/*
 * Draws the source bitmap unchanged at the canvas origin with anti-aliasing and bitmap filtering;
 * progress is ignored, and a frame with no bitmap draws nothing.
 */
package com.evvedor.slideshow.record.processor.canvas;

import android.graphics.Canvas;
import android.graphics.Paint;

import source.BitmapSource;

public class PlainBitmap extends BaseCanvasProcessor {

    private Paint paint;

    public PlainBitmap(BitmapSource bitmapSource) {
        super(bitmapSource);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
    }

    @Override
    public void drawFrame(Canvas canvas, float progress) {
        if (getBitmap() != null) {
            canvas.drawBitmap(getBitmap(), 0.0f, 0.0f, paint);
        }
    }
}

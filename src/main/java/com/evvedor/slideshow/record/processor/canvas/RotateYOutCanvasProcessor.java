/*
 * Turns the bitmap into place about its left edge. At frameFactor 0 it stands at 90 degrees about
 * the Y axis with that edge at x = width; at 1 it lies flat at x 0.
 */
package com.evvedor.slideshow.record.processor.canvas;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import source.BitmapSource;

/**
 * 绕 y 轴旋转
 */
public class RotateYOutCanvasProcessor extends BaseCanvasProcessor {
    private Paint paint;
    private Camera camera;
    private Matrix matrix;

    public RotateYOutCanvasProcessor(BitmapSource source) {
        super(source);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        camera = new Camera();
        matrix = new Matrix();
    }

    @Override
    public void drawFrame(Canvas canvas, float frameFactor) {
        if (getBitmap() == null)
            return;

        // The inverted value drives both the angle and the left edge's x, which works out to width
        // times this value. Width 1000 and an input of 0.25 give 67.5 degrees at x 750.
        frameFactor = 1 - frameFactor;
        float degree = (frameFactor) * 90;

        int width = getWidth();
        int height = getHeight();

        camera.save();
        camera.rotateY(degree);
        camera.getMatrix(matrix);

        camera.restore();
        matrix.preTranslate(0, -height / 2);
        matrix.postTranslate((int) (width * (1 -( 1 -frameFactor)) ), height / 2);

        canvas.drawBitmap(getBitmap(), matrix, paint);

    }// end function

}

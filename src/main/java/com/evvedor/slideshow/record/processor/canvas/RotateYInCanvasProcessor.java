/*
 * Turns the bitmap about its right edge while that edge slides left. It is flat at frameFactor 0,
 * and at 1 it stands at -90 degrees about the Y axis with the edge at x 0.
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
public class RotateYInCanvasProcessor extends BaseCanvasProcessor {
    private Paint paint;
    private Camera camera;
    private Matrix matrix;

    public RotateYInCanvasProcessor(BitmapSource source) {
        super(source);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        camera = new Camera();
        matrix = new Matrix();
    }

    @Override
    public void drawFrame(Canvas canvas, float frameFactor) {
        float degree = (1 - frameFactor) * 90;

        int width = getWidth();
        int height = getHeight();

        camera.save();
        camera.rotateY(degree - 90);
        camera.getMatrix(matrix);

        camera.restore();
        // The right edge, at its vertical centre, becomes the pivot and is then placed at x =
        // width * (1 - frameFactor). Width 1000 and frameFactor 0.5 give -45 degrees at x 500.
        matrix.preTranslate(-width, -height / 2);
        matrix.postTranslate((int) (width * (1 - frameFactor)), height / 2);

        if (getBitmap() != null) {
            canvas.drawBitmap(getBitmap(), matrix, paint);
        }
    }// end function

}

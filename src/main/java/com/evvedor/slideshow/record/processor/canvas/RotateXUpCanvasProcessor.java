/*
 * Tips the bitmap away about its bottom edge. It is flat and in place at frameFactor 0, and at 1
 * it stands at 90 degrees with that edge at y 0.
 */
package com.evvedor.slideshow.record.processor.canvas;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import source.BitmapSource;

public class RotateXUpCanvasProcessor extends BaseCanvasProcessor {
    private Paint paint;
    private Camera camera;
    private Matrix matrix;

    public RotateXUpCanvasProcessor(BitmapSource source) {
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
        camera.rotateX(90 - degree);
        camera.getMatrix(matrix);

        camera.restore();
        // Moves the centre of the bottom edge to the origin so the rotation pivots there. The edge
        // is then placed at y = height * (1 - frameFactor): height 800 and frameFactor 0.5 give 45
        // degrees at y 400.
        matrix.preTranslate(-width / 2, -height);
        matrix.postTranslate(width / 2, (int) (height * (1 - frameFactor)));

        if (getBitmap() != null) {
            canvas.drawBitmap(getBitmap(), matrix, paint);
        }
    }// end function


}

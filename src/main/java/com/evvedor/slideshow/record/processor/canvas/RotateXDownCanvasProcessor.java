/*
 * Swings the bitmap into place about its top edge. At frameFactor 0 it stands at 90 degrees about
 * the X axis with that edge at the canvas bottom; at 1 it lies flat with the edge at y 0.
 */
package com.evvedor.slideshow.record.processor.canvas;

import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import source.BitmapSource;

public class RotateXDownCanvasProcessor extends BaseCanvasProcessor {
    private Paint paint;
    private Camera camera;
    private Matrix matrix;

    public RotateXDownCanvasProcessor(BitmapSource source) {
        super(source);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        camera = new Camera();
        matrix = new Matrix();
    }

    @Override
    public void drawFrame(Canvas canvas, float frameFactor) {
        float degree = (1 - frameFactor) * 90;

        int width = getWidth();

        int height = (int) (getHeight() * (1 - frameFactor));

        camera.save();
        camera.rotateX(-degree);
        camera.getMatrix(matrix);

        camera.restore();
        // Camera rotation pivots at the origin, so the centre of the top edge is moved there first
        // and then placed at (width / 2, height). frameFactor 0.5 gives 45 degrees at half the
        // canvas height.
        matrix.preTranslate(-width / 2, 0);
        matrix.postTranslate(width / 2, height);

        Bitmap bitmap = getBitmap();
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, paint);
    }// end function
}

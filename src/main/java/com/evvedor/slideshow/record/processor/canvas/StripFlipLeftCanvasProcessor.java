/*
 * Cuts the bitmap once into three full-width horizontal strips and turns each one about its own
 * right edge. At frameFactor 0 the strips lie flat; at 1 each stands at -90 degrees about the Y
 * axis with its right edge at x 0. The strips are cached in strips[0] on the first frame that has
 * a bitmap and are reused after that.
 */
package com.evvedor.slideshow.record.processor.canvas;

import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import source.BitmapSource;

public class StripFlipLeftCanvasProcessor extends BaseCanvasProcessor {
    private Bitmap[][] strips ;
    private int stripWidth = 0;
    private int stripHeight = 0;
    private Paint paint;
    private Camera camera;
    private Matrix matrix;

    public StripFlipLeftCanvasProcessor(BitmapSource source) {
        super(source);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        camera = new Camera();
        matrix = new Matrix();
    }


    @Override
    public void drawFrame(Canvas canvas, float frameFactor) {
        if (null == strips || strips.length == 0) {
            Bitmap bp = getBitmap();
            if (bp == null)
                return;
            strips = new Bitmap[1][3];

            int width = bp.getWidth();
            int height = bp.getHeight();
            stripWidth = width / 3;
            // Integer thirds: height 900 gives strips at y 0, 300 and 600, and any remainder rows
            // belong to no strip.
            stripHeight = height / 3;

            for (int i = 0; i < 3; i++) {

                Rect rect = new Rect(0, i * stripHeight, width, (i + 1) * stripHeight);


                Bitmap cropBitmap = cropBitmap(bp, 0, i * stripHeight, rect);

                strips[0][i] = cropBitmap;
            }
        }

        float degree = (1 - frameFactor) * 90;
        for (int row = 0; row < 3; row++) {

            Bitmap cropBitmap = strips[0][row];

            int picWidth = cropBitmap.getWidth();
            int picHeight = cropBitmap.getHeight();

            int left = (int) (getBitmap().getWidth() * (1 - frameFactor));
            camera.save();
            camera.rotateY(degree - 90);

            camera.getMatrix(matrix);


            camera.restore();
            // The pivot is the strip's right edge at its vertical centre. The post-translation
            // puts that centre back at row * stripHeight + picHeight / 2, for example 750 for row
            // 2 of a 900 px bitmap.
            matrix.preTranslate(-picWidth, -picHeight / 2);

            matrix.postTranslate(left, picHeight / 2 + row * stripHeight);

            canvas.drawBitmap(cropBitmap, matrix, paint);

        }// end for
    }// end function


}

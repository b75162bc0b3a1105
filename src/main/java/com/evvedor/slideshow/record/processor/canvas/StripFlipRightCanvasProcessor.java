/*
 * Cuts the bitmap once into three full-width horizontal strips and turns each one about its left
 * edge. At frameFactor 0 every strip stands at 90 degrees about the Y axis with that edge at x =
 * width; at 1 all of them lie flat at x 0. The strips are built on the first frame that has a
 * bitmap and are kept after that.
 */
package com.evvedor.slideshow.record.processor.canvas;

import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import source.BitmapSource;

public class StripFlipRightCanvasProcessor extends BaseCanvasProcessor {
    private Bitmap[][] strips;
    private int stripWidth = 0;
    private int stripHeight = 0;
    private Paint paint;
    private Camera camera;
    private Matrix matrix;


    public StripFlipRightCanvasProcessor(BitmapSource source) {
        super(source);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        camera = new Camera();
        matrix = new Matrix();
    }


    @Override
    public void drawFrame(Canvas canvas, float frameFactor) {
        if (getBitmap() == null) {
            return;
        }
        if (null == strips || strips.length == 0) {
            strips = new Bitmap[1][3];

            Bitmap resultBitmap = getBitmap();

            int width = resultBitmap.getWidth();
            int height = resultBitmap.getHeight();

            stripWidth = width / 3;
            stripHeight = height / 3;

            for (int i = 0; i < 3; i++) {

                Rect rect = new Rect(0, i * stripHeight, width, (i + 1) * stripHeight);


                Bitmap cropBitmap = cropBitmap(resultBitmap, 0, i * stripHeight, rect);

                strips[0][i] = cropBitmap;
            }
        }

        float degree = (1 - frameFactor) * 90;
        for (int row = 0; row < 3; row++) {

            Bitmap cropBitmap = strips[0][row];


            int width1 = getWidth();
            int height1 = getHeight();
            int subHeight1 = height1 / 3;

            camera.save();
            camera.rotateY(degree);
            camera.getMatrix(matrix);


            camera.restore();
            // The pre-shift uses half the canvas height, which is more than a strip's height, so
            // the pivot line lies below each strip. At 0 degrees the two shifts cancel to row *
            // subHeight1; for example, height 900 puts row 2 at y 600.
            matrix.preTranslate(0, -height1 / 2);
            matrix.postTranslate((int) (width1 * (1 - frameFactor)), height1 / 2 + row * subHeight1);

            canvas.drawBitmap(cropBitmap, matrix, paint);

        }// end for


    }// end function


}

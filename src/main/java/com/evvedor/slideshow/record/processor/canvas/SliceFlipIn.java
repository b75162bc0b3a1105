/*
 * Cuts the source bitmap once into nine horizontal strips and draws each one turned about the Y
 * axis through its right edge. That edge sits at an x offset proportional to the strip's angle.
 * One value falling from 340 to 0 over progress gives the angles, 30 degrees lower per row and
 * clamped to 0..90, so lower rows move first. At 90 a strip is drawn unrotated with its right edge
 * at x equal to the bitmap width; at 0 it is turned -90 degrees with that edge at x = 0.
 */
package com.evvedor.slideshow.record.processor.canvas;

import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import source.BitmapSource;

/**
 * 9条横向切片依次翻转的效果
 * 
 */
public class SliceFlipIn  extends BaseCanvasProcessor {

    private int sliceWidth = 0;
    private int sliceHeight = 0;
    private int sliceCount = 9;
    private Bitmap[][] slices;
    private Paint paint;
    private Camera camera;
    private Matrix matrix;

    public SliceFlipIn(BitmapSource bitmapSource) {
        super(bitmapSource);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        camera = new Camera();
        matrix = new Matrix();
    }

    @Override
    public void drawFrame(Canvas canvas, float progress) {

        // Slices are cut on the first frame that has a bitmap. The array is assigned after the
        // bitmap check, so a frame without a bitmap draws nothing and cutting is tried again on
        // the next frame.
        if (slices == null || slices.length == 0) {
            if (getBitmap() == null) {
                return;
            }
            slices = new Bitmap[1][sliceCount];
            int oW = getBitmap().getWidth();
            int oH = getBitmap().getHeight();
            sliceWidth = oW / sliceCount;
            // Integer division: a height of 1000 gives 111-pixel rows covering 999, so the last
            // pixel row lies in no strip.
            sliceHeight = oH / sliceCount;
            for (int i = 0; i < sliceCount; i++) {
                Rect temRect = new Rect(0, sliceHeight * i, oW, sliceHeight * (i + 1));
                Bitmap curSlice = cropBitmap(getBitmap(), 0, sliceHeight * i, temRect);
                slices[0][i] = curSlice;
            }
        }

        // At progress 0.5 this is 170, so row 0 stays at 90, row 3 gets 80, row 5 gets 20 and rows
        // 6 to 8 reach 0.
        float reduce = 340f* (1f- progress);
        for (int i = 0; i < sliceCount; i++) {
            Bitmap b = slices[0][i];
            if (b != null) {
                float angle = reduce - 30 * i;
                if (angle < 0) {
                    angle = 0;
                }
                if (angle > 90) {
                    angle = 90;
                }
                int w = b.getWidth();
                int h = b.getHeight();
                float mTranslate = (angle / 90f) * getBitmap().getWidth();
                if (mTranslate > getBitmap().getWidth()) {
                    mTranslate = getBitmap().getWidth();
                }
                if (mTranslate < 0) {
                    mTranslate = 0;
                }

                camera.save();
                // The rotation uses the per-slice angle, so each slice flips in its own turn.
                camera.rotateY(angle- 90);
                camera.getMatrix(matrix);
                camera.restore();
                // Moves the strip's right edge onto the rotation axis and its vertical middle onto
                // y = 0.
                matrix.preTranslate(-w, - h/2);
                matrix.postTranslate(mTranslate, h/2 + sliceHeight * i);
                canvas.drawBitmap(b, matrix, paint);
            }
        }
    }
}

/*
 * Cuts the source bitmap once into nine horizontal strips and draws each one turned about the Y
 * axis through its left edge, with that edge placed at an x offset proportional to the strip's
 * angle. Angles fall over progress, 30 degrees lower per row and clamped to 0..90, so lower rows
 * settle first. At 90 a strip is edge-on with its left edge at the bitmap width; at 0 it lies flat
 * at x = 0 in its row. A frame with no bitmap is skipped.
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
 * 9条横向切片依次反向翻转的效果
 *
 */
public class SliceFlipOut  extends BaseCanvasProcessor {
    private int sliceWidth = 0;
    private int sliceHeight = 0;
    private int sliceCount = 9;
    private Bitmap[][] slices;
    private Paint paint;
    private Camera camera;
    private Matrix matrix;

    public SliceFlipOut(BitmapSource bitmapSource) {
        super(bitmapSource);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        camera = new Camera();
        matrix = new Matrix();
    }

    @Override
    public void drawFrame(Canvas canvas, float progress) {

        if (getBitmap() == null) {
            return;
        }
        if (slices == null || slices.length == 0) {
            slices = new Bitmap[1][sliceCount];
            int oW = getBitmap().getWidth();
            int oH = getBitmap().getHeight();
            sliceWidth = oW / sliceCount;
            sliceHeight = oH / sliceCount;
            for (int i = 0; i < sliceCount; i++) {
                Rect temRect = new Rect(0, sliceHeight * i, oW, sliceHeight * (i + 1));
                Bitmap curSlice = cropBitmap(getBitmap(), 0, sliceHeight * i, temRect);
                slices[0][i] = curSlice;
            }
        }

        // At progress 0.75 this is 85: row 0 turns 85 degrees with its left edge about 0.94 widths
        // in, row 1 turns 55, row 2 turns 25 at about 0.28 widths, and rows from 3 on lie flat.
        float reduce = 340 * (1 - progress);
        for (int i = 0; i < sliceCount; i++) {
            Bitmap b = slices[0][i];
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
            camera.rotateY(angle);
            camera.getMatrix(matrix);
            camera.restore();
            matrix.preTranslate(0, - h/2);
            matrix.postTranslate(mTranslate, h/2 + sliceHeight * i);
            canvas.drawBitmap(b, matrix, paint);
        }
    }
}

/*
 * Cuts the source bitmap once into eight full-height vertical strips and turns all of them
 * together, each about its vertical centre line. The rotation runs from 90 degrees about Y,
 * edge-on, at progress 0 down to 0, flat in its column, at progress 1. A frame with no bitmap
 * draws nothing; the strips are cut on the first frame that has one and reused after that.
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
 * 8条竖向切片翻转的效果
 *
 */
public class TileFlipOut extends BaseCanvasProcessor {

    private int sliceWidth = 0;
    private int sliceHeight = 0;
    private int sliceCount = 8;
    private Bitmap[][] slices;
    private Paint paint;
    private Camera camera;
    private Matrix matrix;

    public TileFlipOut(BitmapSource bitmapSource) {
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
                Rect temRect = new Rect(sliceWidth * i, 0, sliceWidth * (i + 1), oH);
                Bitmap curSlice = cropBitmap(getBitmap(), sliceWidth * i, 0, temRect);
                slices[0][i] = curSlice;
            }
        }

        // At progress 0.5 every strip is turned 45 degrees; the value stays within 0..90 while
        // progress stays within 0..1, which keeps the branch below taken.
        float reduce = 90 * (1 - progress);
        for (int i = 0; i < sliceCount; i++) {
            Bitmap b = slices[0][i];
            int w = b.getWidth();
            int h = b.getHeight();
            if (reduce <= 90f) {
                camera.save();
                camera.rotateY(reduce);
                camera.getMatrix(matrix);
                camera.restore();
                // Centres the strip on the origin so the rotation pivots about its middle.
                matrix.preTranslate(-w/2, - h/2);
                matrix.postTranslate(w/2 + sliceWidth * i, h/2);
            }
            canvas.drawBitmap(b, matrix, paint);
        }
    }
}

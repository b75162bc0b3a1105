/*
 * Cuts the source bitmap once into eight full-height vertical strips and turns all of them
 * together, each about its own vertical centre line. The Y rotation runs from 90 degrees, edge-on,
 * at progress 0 to 180 at progress 1, where each strip is mirrored left to right in its column.
 * Strips are cut on the first frame that has a bitmap; until then frames draw nothing.
 */
package com.evvedor.slideshow.record.processor.canvas;

import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import source.BitmapSource;

public class TileFlipIn extends BaseCanvasProcessor {

    private int sliceWidth = 0;
    private int sliceHeight = 0;
    private int sliceCount = 8;
    private Bitmap[][] slices;
    private Paint paint;
    private Camera camera;
    private Matrix matrix;

    public TileFlipIn(BitmapSource bitmapSource) {
        super(bitmapSource);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        camera = new Camera();
        matrix = new Matrix();
    }

    @Override
    public void drawFrame(Canvas canvas, float progress) {

        if (slices == null || slices.length == 0) {
            if (getBitmap() == null) {
                return;
            }
            slices = new Bitmap[1][sliceCount];
            int oW = getBitmap().getWidth();
            int oH = getBitmap().getHeight();
            sliceWidth = oW / sliceCount;
            // Integer division: a width of 1085 gives 135-pixel strips covering 1080, leaving the
            // last 5 columns out.
            sliceHeight = oH / sliceCount;
            for (int i = 0; i < sliceCount; i++) {
                Rect temRect = new Rect(sliceWidth * i, 0, sliceWidth * (i + 1), oH);
                Bitmap curSlice = cropBitmap(getBitmap(), sliceWidth * i, 0, temRect);
                slices[0][i] = curSlice;
            }
        }

        // reduce runs from 90 at progress 0 to 0 at progress 1, so the branch below holds on
        // every frame.
        float reduce = 90f* (1f- progress);
        for (int i = 0; i < sliceCount; i++) {
            Bitmap b = slices[0][i];
            int w = b.getWidth();
            int h = b.getHeight();
            if (reduce <= 90f) {
                float angle = 180f- reduce;
                camera.save();
                camera.rotateY(angle);
                camera.getMatrix(matrix);
                camera.restore();
                matrix.preTranslate(-w/2, -h/2);
                // Puts the strip's centre back in column i: with w and sliceWidth both 135, strip
                // 3 centres at 67 + 405 = 472.
                matrix.postTranslate(w/2 + sliceWidth * i, h/2);
            }

            canvas.drawBitmap(b, matrix, paint);
        }
    }
}

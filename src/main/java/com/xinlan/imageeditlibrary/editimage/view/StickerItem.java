package com.xinlan.imageeditlibrary.editimage.view;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * One sticker on a StickerView: its bitmap and the matrix that places it in view coordinates.
 */
public class StickerItem {
    public Bitmap bitmap;
    public Matrix matrix = new Matrix();

    /**
     * Placed in the middle of a view of the given size, a quarter of the view's width wide.
     */
    public StickerItem(Bitmap bitmap, int viewWidth, int viewHeight) {
        this.bitmap = bitmap;
        float scale = viewWidth > 0 ? viewWidth / 4f / bitmap.getWidth() : 1f;
        matrix.postScale(scale, scale);
        matrix.postTranslate((viewWidth - bitmap.getWidth() * scale) / 2f, (viewHeight - bitmap.getHeight() * scale) / 2f);
    }

    /**
     * Whether the view point (x, y) falls on the sticker.
     */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }
}

package app.bitmap;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Frees the bitmaps a batch job made once the job no longer needs them.
 */
public class BitmapPool {

    private static final BitmapPool instance = new BitmapPool();

    private final List<Bitmap> bitmaps = new ArrayList<>();
    private final List<Integer> colors = new ArrayList<>();

    public static BitmapPool getInstance() {
        return instance;
    }

    /**
     * Recycles every bitmap of the list that is not recycled yet, then empties the list.
     */
    public void recycleAll(List<Bitmap> bitmaps) {
        if (bitmaps == null) {
            return;
        }
        for (Bitmap bitmap : bitmaps) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        bitmaps.clear();
    }

    /**
     * The pooled bitmaps, shown as thumbnails by the multi-photo editor.
     */
    public List<Bitmap> getBitmaps() {
        return bitmaps;
    }

    /**
     * The background colors offered beside the pooled bitmaps.
     */
    public List<Integer> getColors() {
        return colors;
    }
}

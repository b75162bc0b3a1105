package source;

import android.graphics.Bitmap;

/**
 * Gives a renderer its source bitmap at a requested size.
 */
public interface BitmapSource {

    Bitmap loadBitmap(int width, int height);

    /**
     * The same bitmap as loadBitmap.
     */
    default Bitmap getBitmap(int width, int height) {
        return loadBitmap(width, height);
    }
}

/*
 * Loads the image at a path as a bitmap for a given target size.
 */
package app.slideshow.bitmap;

import android.graphics.Bitmap;

public interface BitmapLoader {
    Bitmap load(String path, int width, int height);
}

/*
 * Contract for turning one bitmap into another, possibly the same one.
 */
package app.filter;

import android.graphics.Bitmap;

public interface BitmapProcessor {
    Bitmap process(Bitmap bitmap);
}

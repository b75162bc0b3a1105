/*
 * Asks its source for a bitmap with width and height -1, ignoring the frame and target size.
 */
package overlay;

import android.graphics.Bitmap;

public class PlaceholderRenderer extends ScaledBitmapRenderer {

    @Override
    protected Bitmap loadBitmap(int frame, int targetWidth, int targetHeight) {
        return source.getBitmap(-1, -1);
    }
}

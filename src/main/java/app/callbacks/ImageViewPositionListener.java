/*
 * Single-method callback that is handed an ImageView along with the x and y where it was
 * positioned.
 */
package app.callbacks;

import android.widget.ImageView;

public interface ImageViewPositionListener {
    void onImagePositioned(ImageView view, float x, float y);
}

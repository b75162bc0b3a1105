/*
 * Single-method callback that is handed the ImageView whose image was updated.
 */
package app.callbacks;

import android.widget.ImageView;

public interface ImageViewListener {
    void onImageUpdated(ImageView iv);
}

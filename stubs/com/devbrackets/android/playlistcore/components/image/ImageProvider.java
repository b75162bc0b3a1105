// Stand-in for playlistcore (com.devbrackets.android.playlistcore, not served by any registry):
// supplies the images of the current item to the notification and the media session.
package com.devbrackets.android.playlistcore.components.image;

import android.graphics.Bitmap;

public interface ImageProvider<T> {
    /** Drawable resource of the small notification icon. */
    int getNotificationIconRes();

    Bitmap getLargeNotificationImage();

    Bitmap getRemoteViewArtwork();

    /** Starts loading the images of the item. */
    void updateImages(T playlistItem);
}

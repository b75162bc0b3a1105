/*
 * Extends the library's default media session provider so that a failure in its update does not
 * reach the caller. When super.update throws, the session is configured and its metadata is
 * rebuilt here from the same MediaInfo item.
 */
package app.playback2;

import android.app.Service;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;

import com.devbrackets.android.playlistcore.components.mediasession.DefaultMediaSessionProvider;

import app.util2.ErrorLogger;

public class MediaSessionProvider extends DefaultMediaSessionProvider {

    public MediaSessionProvider(Context context, Class<? extends Service> mediaServiceClass) {
        super(context, mediaServiceClass);
    }

    /**
     * 父类更新失败时手动更新metadata
     */
    private void updateMetadata(com.devbrackets.android.playlistcore.data.MediaInfo item) {
        try {
            // Flags and callback are set here as well as the metadata, so the session handles
            // media buttons and transport controls through this provider even on the fallback
            // path.
            getMediaSession().setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
            getMediaSession().setCallback(this);
            MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
            builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, item.getTitle());
            builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, item.getAlbum());
            builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, item.getArtist());
            // The app icon resource is decoded again on every fallback call. A null result or a
            // recycled bitmap is left out of the metadata, and so is a null or recycled artwork.
            Bitmap icon = BitmapFactory.decodeResource(getContext().getResources(), item.getAppIcon());
            if (icon != null && !icon.isRecycled()) {
                builder.putBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, icon);
            }
            if (item.getArtwork() != null && !item.getArtwork().isRecycled()) {
                builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, item.getArtwork());
            }
            getMediaSession().setMetadata(builder.build());
        } catch (Throwable t) {
            // Errors here are only logged, so updateMetadata never throws.
            ErrorLogger.log(t);
        }
    }

    @Override
    public void update(com.devbrackets.android.playlistcore.data.MediaInfo item) {
        try {
            super.update(item);
        } catch (Throwable t) {
            // Any Throwable, Errors included, triggers the fallback.
            updateMetadata(item);
        }
    }
}

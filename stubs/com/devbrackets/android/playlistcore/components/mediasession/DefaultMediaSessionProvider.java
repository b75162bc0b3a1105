// Stand-in for playlistcore (com.devbrackets.android.playlistcore, not served by any registry):
// keeps the media session and puts the current item's metadata in it.
package com.devbrackets.android.playlistcore.components.mediasession;

import android.app.Service;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;

import com.devbrackets.android.playlistcore.data.MediaInfo;

public class DefaultMediaSessionProvider extends MediaSessionCompat.Callback {
    private final Context context;
    private final Class<? extends Service> serviceClass;
    private MediaSessionCompat mediaSession;

    public DefaultMediaSessionProvider(Context context, Class<? extends Service> serviceClass) {
        this.context = context;
        this.serviceClass = serviceClass;
    }

    protected Context getContext() {
        return context;
    }

    protected MediaSessionCompat getMediaSession() {
        if (mediaSession == null) {
            mediaSession = new MediaSessionCompat(context, "PlaylistCore.MediaSession");
        }
        return mediaSession;
    }

    public MediaSessionCompat get() {
        return getMediaSession();
    }

    public void update(MediaInfo mediaInfo) {
        // No Callback method is overridden here, so transport commands from the session do
        // nothing; playlistcore's provider forwards them to the service.
        getMediaSession().setCallback(this);
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
        builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, mediaInfo.getTitle());
        builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, mediaInfo.getAlbum());
        builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, mediaInfo.getArtist());
        Bitmap icon = mediaInfo.getAppIcon() == 0 ? null : BitmapFactory.decodeResource(context.getResources(), mediaInfo.getAppIcon());
        if (icon != null) {
            builder.putBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, icon);
        }
        if (mediaInfo.getArtwork() != null) {
            builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, mediaInfo.getArtwork());
        }
        // Only metadata is set here; playlistcore also gives the session a playback state with the
        // available actions.
        getMediaSession().setMetadata(builder.build());
    }
}

// Stand-in for playlistcore (com.devbrackets.android.playlistcore, not served by any registry):
// builds the playback notification (title, album - artist, previous / play-pause / next buttons
// sent to the service, media style bound to the session).
package com.devbrackets.android.playlistcore.components.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.core.app.NotificationCompat;

import com.devbrackets.android.playlistcore.data.MediaInfo;
import com.devbrackets.android.playlistcore.service.BasePlaylistService;

public class DefaultPlaylistNotificationProvider {
    public static final String CHANNEL_ID = "PlaylistCoreMediaNotificationChannel";
    private final Context context;

    public DefaultPlaylistNotificationProvider(Context context) {
        this.context = context;
    }

    protected Context getContext() {
        return context;
    }

    /** Opened when the notification is tapped; none by default. */
    protected PendingIntent getClickPendingIntent() {
        return null;
    }

    public Notification buildNotification(MediaInfo info, MediaSessionCompat mediaSession, Class<? extends Service> serviceClass) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            buildNotificationChannel();
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        builder.setSmallIcon(info.getAppIcon());
        builder.setLargeIcon(info.getLargeNotificationIcon());
        builder.setContentTitle(info.getTitle());
        builder.setContentText(info.getAlbum() + " - " + info.getArtist());
        builder.setContentIntent(getClickPendingIntent());
        builder.setDeleteIntent(createPendingIntent(serviceClass, BasePlaylistService.ACTION_STOP));
        boolean playing = info.getMediaState().isPlaying();
        builder.setAutoCancel(!playing);
        builder.setOngoing(playing);
        builder.setCategory(NotificationCompat.CATEGORY_TRANSPORT);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        setActions(builder, info, serviceClass);
        builder.setStyle(buildMediaStyle(mediaSession, serviceClass));
        return builder.build();
    }

    protected void setActions(NotificationCompat.Builder builder, MediaInfo info, Class<? extends Service> serviceClass) {
        MediaInfo.MediaState state = info.getMediaState();
        // Icons are platform system drawables and labels are fixed English text here, where
        // playlistcore uses its own drawable and string resources.
        builder.addAction(android.R.drawable.ic_media_previous, "Previous",
                state.isPreviousEnabled() ? createPendingIntent(serviceClass, BasePlaylistService.ACTION_PREVIOUS) : null);
        builder.addAction(state.isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play,
                state.isPlaying() ? "Pause" : "Play", createPendingIntent(serviceClass, BasePlaylistService.ACTION_PLAY_PAUSE));
        builder.addAction(android.R.drawable.ic_media_next, "Next",
                state.isNextEnabled() ? createPendingIntent(serviceClass, BasePlaylistService.ACTION_NEXT) : null);
    }

    protected androidx.media.app.NotificationCompat.MediaStyle buildMediaStyle(MediaSessionCompat mediaSession, Class<? extends Service> serviceClass) {
        return new androidx.media.app.NotificationCompat.MediaStyle()
                .setMediaSession(mediaSession.getSessionToken())
                .setShowActionsInCompactView(0, 1, 2)
                .setShowCancelButton(true)
                .setCancelButtonIntent(createPendingIntent(serviceClass, BasePlaylistService.ACTION_STOP));
    }

    protected void buildNotificationChannel() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
            // The channel name is fixed English text here; playlistcore reads it from a string
            // resource.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Playback", NotificationManager.IMPORTANCE_LOW));
        }
    }

    protected PendingIntent createPendingIntent(Class<? extends Service> serviceClass, String action) {
        Intent intent = new Intent(context, serviceClass);
        intent.setAction(action);
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}

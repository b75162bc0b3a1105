/*
 * Builds the media playback notification for the playlist service from a MediaInfo item,
 * overriding the library's default provider. buildNotification fills in icons, text, click and
 * delete intents, dismiss behavior tied to play state, actions and the media style.
 * getClickPendingIntent supplies the tap target that opens MainActivity.
 */
package app.playback2;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.devbrackets.android.playlistcore.components.notification.DefaultPlaylistNotificationProvider;
import com.evvedor.slideshow.main.MainActivity;

/**
 * 通知栏播放器
 */
public class MediaNotificationProvider extends DefaultPlaylistNotificationProvider {

    public MediaNotificationProvider(Context context) {
        super(context);
    }

    /**
     * Builds on the fixed channel id below. On Android O and later buildNotificationChannel() runs before the builder is
     * created.
     */
    @SuppressLint("WrongConstant")
    @Override
    public Notification buildNotification(com.devbrackets.android.playlistcore.data.MediaInfo item, MediaSessionCompat mediaSession, Class<? extends Service> serviceClass) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            buildNotificationChannel();
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getContext(), "PlaylistCoreMediaNotificationChannel");

        // Sets the small icon to 设置小图标
        builder.setSmallIcon(item.getAppIcon());
        // A null or recycled bitmap is skipped, so the notification then has no large icon instead
        // of a recycled one.
        if (item.getLargeNotificationIcon() != null && !item.getLargeNotificationIcon().isRecycled()) {
            builder.setLargeIcon(item.getLargeNotificationIcon());
        }
        // 组合专辑和艺术家名称
        String title = item.getAlbum();
        // Example: album "Live" and artist "Band" give "Live - Band"; an empty album gives "Band";
        // an empty artist leaves the album value as it is, which may itself be empty or null.
        if (!TextUtils.isEmpty(item.getArtist())) {
            if (!TextUtils.isEmpty(title)) {
                title += " - " + item.getArtist();
            } else {
                title = item.getArtist();
            }
        }
        // 设置曲目标题
        builder.setContentTitle(item.getTitle());
        // 设置专辑和艺术家
        builder.setContentText(title);
        // 设置contentAction (就是点击时出现的Activity)
        builder.setContentIntent(getClickPendingIntent());

        // 滑动删除的 pendingIntent
        builder.setDeleteIntent(createPendingIntent(serviceClass, "com.devbrackets.android.playlistcore.stop"));

        // 将通知设置为不可删除，以及在没有播放的时候可删除通知
        boolean isPlaying = item.getMediaState().isPlaying();
        // While playing, the notification is ongoing and stays after a tap. When not playing, a
        // tap dismisses it and it can be swiped away, which fires the stop delete intent.
        builder.setAutoCancel(!isPlaying);
        builder.setOngoing(isPlaying);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setCategory(NotificationCompat.CATEGORY_TRANSPORT);
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        }

        setActions(builder, item, serviceClass);

        builder.setStyle(buildMediaStyle(mediaSession, serviceClass));

        //构建通知
        return builder.build();
    }

    @Override
    protected PendingIntent getClickPendingIntent() {
        Intent intent = new Intent(getContext(), MainActivity.class);
        intent.setAction(" videomaker.photovideo.photoslideshow.Notification");

        // Before Android S the intent uses FLAG_UPDATE_CURRENT; from S on, the flags are
        // FLAG_IMMUTABLE alone. Request code 0 with the same action and component means every call
        // resolves to the same PendingIntent.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags = PendingIntent.FLAG_IMMUTABLE;
            return PendingIntent.getActivity(getContext(), 0 /* no requestCode */,
                    intent, flags);
        } else {
            return PendingIntent.getActivity(getContext(), 0 /* no requestCode */,
                    intent, flags);
        }
    }
}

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
     * Builds on the fixed channel id below. On Android O and later c() runs before the builder is
     * created.
     */
    @SuppressLint("WrongConstant")
    @Override
    public Notification a(m4.a_2 item, MediaSessionCompat mediaSession, Class<? extends Service> serviceClass) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            c();
        }
        NotificationCompat.f_2 builder = new NotificationCompat.f_2(g(), "PlaylistCoreMediaNotificationChannel");

        // Sets the small icon to 设置小图标
        builder.D(item.c());
        if (item.f() != null && !item.f().isRecycled()) {
            builder.u(item.f());
        }
        // 组合专辑和艺术家名称
        String title = item.b();
        // Joins the two parts as "first - second". An empty first part yields only the second, and
        // an empty second part leaves the first as is, possibly empty.
        if (!TextUtils.isEmpty(item.d())) {
            if (!TextUtils.isEmpty(title)) {
                title += " - " + item.d();
            } else {
                title = item.d();
            }
        }
        // 设置曲目标题
        builder.o(item.i());
        // 设置专辑和艺术家
        builder.n(title);
        // 设置contentAction (就是点击时出现的Activity)
        builder.m(f());

        // 滑动删除的 pendingIntent
        builder.q(e(serviceClass, "com.devbrackets.android.playlistcore.stop"));

        // 将通知设置为不可删除，以及在没有播放的时候可删除通知
        boolean isPlaying = item.g().c();
        builder.i(!isPlaying);
        builder.y(isPlaying);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.j(NotificationCompat.CATEGORY_TRANSPORT);
            builder.J(1);
        }

        j(builder, item, serviceClass);

        builder.F(b(mediaSession, serviceClass));

        //构建通知
        return builder.b();
    }

    /**
     * Opens MainActivity with a fixed action and request code 0, so every call matches the same
     * PendingIntent.
     */
    @Override
    protected PendingIntent f() {
        Intent intent = new Intent(g(), MainActivity.class);
        intent.setAction(" videomaker.photovideo.photoslideshow.Notification");

        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // From Android 12 the flags are FLAG_IMMUTABLE alone, because a mutability flag is
        // required there. Below that, FLAG_UPDATE_CURRENT refreshes an existing matching intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags = PendingIntent.FLAG_IMMUTABLE;
            return PendingIntent.getActivity(g(), 0 /* no requestCode */,
                    intent, flags);
        } else {
            return PendingIntent.getActivity(g(), 0 /* no requestCode */,
                    intent, flags);
        }
    }
}

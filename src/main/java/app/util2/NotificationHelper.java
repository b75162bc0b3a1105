/*
 * Posts and cancels app notifications through NotificationManager using the application context.
 * showNotification builds a launcher intent to MainActivity and wraps it in a PendingIntent. It
 * creates the channel when the platform needs one and posts under the caller's id, and
 * cancelNotification removes a notification by that same id. Both methods log any exception
 * through ErrorLogger instead of throwing, so a failure shows nothing.
 */
package app.util2;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.evvedor.slideshow.SlideshowApplication;
import com.evvedor.slideshow.main.MainActivity;

public class NotificationHelper {
    private static final String CHANNEL_ID = "slideshow_notifications";

    /**
     * Cancelling an id with no posted notification does nothing.
     */
    public static void cancelNotification(int id) {
        try {
            ((NotificationManager) SlideshowApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public static void showNotification(int id, String content) {
        try {
            Intent intent = new Intent(SlideshowApplication.getAppContext(), MainActivity.class);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setAction("android.intent.action.MAIN");
            intent.setFlags(268435456);
            PendingIntent pendingIntent;
            // From API level S onward a PendingIntent must declare its mutability, so
            // FLAG_IMMUTABLE is used there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Request code 0 with an equal intent each time means every notification shares
                // one PendingIntent.
                pendingIntent = PendingIntent.getActivity(SlideshowApplication.getAppContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(SlideshowApplication.getAppContext(), 0, intent, 0x08000000);
            }
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ((NotificationManager) SlideshowApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(new NotificationChannel(CHANNEL_ID, SlideshowApplication.getAppContext().getString(2131886164), NotificationManager.IMPORTANCE_DEFAULT));
                builder = new Notification.Builder(SlideshowApplication.getAppContext(), CHANNEL_ID);
            } else {
                builder = new Notification.Builder(SlideshowApplication.getAppContext());
            }
            // The same resource serves as both the small icon and the decoded large icon.
            Notification notification = builder.setSmallIcon(2131689473).setLargeIcon(BitmapFactory.decodeResource(SlideshowApplication.getAppContext().getResources(), 2131689473)).setContentTitle(SlideshowApplication.getAppContext().getString(2131886164)).setContentText(content).setContentIntent(pendingIntent).build();
            notification.flags = 16;
            ((NotificationManager) SlideshowApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}

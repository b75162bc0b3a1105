/*
 * Foreground service that watches the clipboard while it runs. Each time the primary clip changes
 * to text with the post-link prefix checked below, an InstagramFetchTask for that link is queued
 * on a single background thread. onCreate creates the executor before registering the listener,
 * and onDestroy unregisters the listener before shutting the executor down, so the listener never
 * sees a missing or stopped executor. start and stop are the static entry points.
 */
package com.evvedor.slideshow.photo.service;

import android.app.Notification;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.evvedor.slideshow.R;
import com.evvedor.slideshow.SlideshowApplication;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.util2.ErrorLogger;

import tasks.InstagramFetchTask;

public class InstagramService extends Service {
    private ClipboardManager clipboardManager;
    private ExecutorService executor;
    private ClipboardManager.OnPrimaryClipChangedListener clipListener = new ClipboardManager.OnPrimaryClipChangedListener() {
        @Override
        public void onPrimaryClipChanged() {
            ClipData primaryClip = clipboardManager.getPrimaryClip();
            if (primaryClip != null) {
                // Only the first item of the clip is examined.
                ClipData.Item item = primaryClip.getItemAt(0);

                if (item != null) {
                    // String.valueOf turns a null text into the string "null". That passes the
                    // empty check but fails the prefix test, so clips without text are ignored.
                    String text = String.valueOf(item.getText());

                    if (!TextUtils.isEmpty(text)) {
                        if (text.startsWith("https://www.instagram.com/p/")) {
                            // The single-thread executor runs fetches one at a time, in the order
                            // the links were copied; copying the same link twice queues it twice.
                            executor.execute(new InstagramFetchTask(text));
                        }
                    }
                }
            }
        }
    };

    public static void start(Context context) {
        Intent intent = new Intent(context, InstagramService.class);
        context.startService(intent);
    }

    private void showForegroundNotification() {
        try {
            Notification.Builder builder = new Notification.Builder(SlideshowApplication.getAppContext())
                    .setSmallIcon(R.mipmap.logo)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.logo))
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.info_running));
            // If building or starting the foreground notification throws, the error is only logged
            // and the service keeps running without it.
            startForeground(2146483647, builder.build());
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public static void stop(Context context) {
        Intent intent = new Intent(context, InstagramService.class);
        context.stopService(intent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service cannot be bound; it is only started and stopped.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        executor = Executors.newSingleThreadExecutor();
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboardManager.addPrimaryClipChangedListener(clipListener);
        showForegroundNotification();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the listener before shutdown keeps a late clipboard change from submitting to a
        // shut-down executor, which would throw RejectedExecutionException. shutdown still lets
        // already queued fetches finish.
        clipboardManager.removePrimaryClipChangedListener(clipListener);
        executor.shutdown();
        stopForeground(true);
    }
}

/*
 * Shows a brief holding screen, then closes it and asks an interstitial manager to show its ad.
 * Callers start it through one of two static launchers, which differ only in whether they set the
 * integer extra. onCreate reads that extra, defaulting to 0, and one second later finishes the
 * screen and calls show on the video-play manager when the value is 1, or on the general manager
 * otherwise.
 */
package com.evvedor.slideshow.ad.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.bytedance.applog.o.a;
import com.evvedor.slideshow.R;
import app.ads.InterstitialAdManager;
import com.evvedor.slideshow.ad.google.manager.InterstitialAdVideoPlayManager;
import com.evvedor.slideshow.util.DebugLog;

public class AdPreparingActivity extends Activity {
    public static void launch(Context context) {
        DebugLog.log("InterstitialAd  AdPreparingActivity  start activity");
        Intent intent = new Intent(context, AdPreparingActivity.class);
        // Needed because the caller may pass a non-Activity context, and Android refuses to start
        // an activity from one without a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void launchFromVideoPlay(Context context, int fromVideoPlay) {
        DebugLog.log("InterstitialAd  AdPreparingActivity  start activity");
        Intent intent = new Intent(context, AdPreparingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Only a value of 1 selects the video-play manager later; any other value, such as 0 or 2,
        // falls through to the general manager.
        intent.putExtra("INTENT_FROM_VIDEO_PLAY", fromVideoPlay);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_preparing);
        // Without an intent there is nothing to read the extra from, so the screen closes at once
        // and no ad is requested.
        if (getIntent() == null) {
            DebugLog.log("InterstitialAd  AdPreparingActivity getIntent() is null");
            finish();
            return;
        }
        int fromVideoPlay = getIntent().getIntExtra("INTENT_FROM_VIDEO_PLAY", 0);
        // Close this screen after a short delay, then show the matching interstitial ad
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                // A launch through launch() carries no extra, so the default of 0 lands here in
                // the else branch.
                if (fromVideoPlay == 1) {
                    DebugLog.log("InterstitialAd  AdPreparingActivity InterstitialAdVideoPlayManager show");
                    InterstitialAdVideoPlayManager.getInstance().show();
                } else {
                    DebugLog.log("InterstitialAd  AdPreparingActivity InterstitialAdManager show");
                    InterstitialAdManager.getInstance().show(null);
                }
            }
        }, 1000);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        a.b(ev);
        return super.dispatchTouchEvent(ev);
    }

    // Back is ignored while the ad is being prepared
    @Override
    public void onBackPressed() {

    }
}

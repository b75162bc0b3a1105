// Part of the stand-in for the Google Mobile Ads SDK (play-services-ads 20-22; not served): the shared
// load/show steps of the stand-in ad classes. Ads "load" from their unit id on the main looper; a shown
// full-screen ad reports shown, (reward,) dismissed in that order.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class AdStandIn {
    private AdStandIn() {
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Null when the unit id can be served, otherwise the load error to report. */
    public static LoadAdError checkUnitId(String adUnitId) {
        if (TextUtils.isEmpty(adUnitId)) {
            return new LoadAdError(LoadAdError.ERROR_CODE_INVALID_REQUEST, "Invalid request: empty ad unit id",
                    "com.google.android.gms.ads", null);
        }
        return null;
    }

    public static ResponseInfo responseInfo(Object ad) {
        return new ResponseInfo(ad.getClass().getName());
    }

    /**
     * Shows a full-screen ad once: shown, then the reward (if any), then dismissed. A second show of
     * the same ad fails to show.
     */
    public static void showFullScreen(boolean alreadyShown, final FullScreenContentCallback callback, final Runnable reward) {
        if (alreadyShown) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onAdFailedToShowFullScreenContent(new AdError(3, "The ad has already been shown.", "com.google.android.gms.ads"));
                    }
                }
            });
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onAdShowedFullScreenContent();
                    callback.onAdImpression();
                }
                if (reward != null) {
                    reward.run();
                }
                if (callback != null) {
                    callback.onAdDismissedFullScreenContent();
                }
            }
        });
    }
}

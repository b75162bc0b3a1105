// Stand-in for com.google.android.gms.ads.MobileAds (Google Mobile Ads SDK, play-services-ads 20-22; not served).
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private MobileAds() {
    }

    /**
     * Initializes nothing: unlike the SDK, it just posts completion with an adapterless status.
     */
    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        final InitializationStatus status = new InitializationStatus();
        AdStandIn.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInitializationComplete(status);
                }
            }
        });
    }
}

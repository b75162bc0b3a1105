// Stand-in for com.google.android.gms.ads.AdLoadCallback (Google Mobile Ads SDK, play-services-ads 20-22; not served).
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}

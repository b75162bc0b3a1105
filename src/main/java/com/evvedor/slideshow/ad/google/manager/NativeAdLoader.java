package com.evvedor.slideshow.ad.google.manager;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Loads one AdMob native ad for a unit id and hands it to the listener of the view that shows it.
 * Setting a listener delivers the ad already loaded, or starts a load.
 */
public class NativeAdLoader {
    private final Context context;
    private final String adUnitId;
    private NativeAdLoadListener listener;
    private NativeAd nativeAd;
    private boolean loading;

    public NativeAdLoader(Context context, String adUnitId) {
        this.context = context.getApplicationContext();
        this.adUnitId = adUnitId;
    }

    public void setListener(NativeAdLoadListener listener) {
        this.listener = listener;
        if (nativeAd != null) {
            if (listener != null) {
                listener.onNativeAdLoaded(nativeAd);
            }
        } else if (!loading) {
            load();
        }
    }

    private void load() {
        loading = true;
        AdLoader adLoader = new AdLoader.Builder(context, adUnitId)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd ad) {
                        loading = false;
                        nativeAd = ad;
                        if (listener != null) {
                            listener.onNativeAdLoaded(ad);
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        loading = false;
                        if (listener != null) {
                            listener.onAdFailed();
                        }
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Stops delivering: a load in flight still keeps its ad, but no listener hears of it.
     */
    public void cancel() {
        listener = null;
    }

    public void destroy() {
        listener = null;
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    public interface NativeAdLoadListener {
        void onNativeAdLoaded(NativeAd nativeAd);

        void onAdFailed();
    }
}

/*
 * Loads and caches one AdMob native ad for an interstitial-style caller. It works like
 * AppopenNativeAdLoader, except that the native-ad callback is an inline listener built in
 * loadNativeAdOne. loadInterstitialAd stores the caller's callback and either serves the cached ad
 * or runs startLoad. startLoad sets LOADING and issues one AdLoader request, whose two listeners
 * then update nativeAd and nativeAdLoadState. The inline listener reports success to the stored
 * callback and to the base class callback with the base layout. The AdListener reports failure
 * only to the stored callback.
 */
package com.vt.lib.adcenter.admob;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.vt.lib.adcenter.AdCenterManager;
import com.vt.lib.adcenter.base.BaseAdLoader;
import com.vt.lib.adcenter.utils.AdConstants;

import app.analytics.EventTracker;

import app.ads.log.AdCenterLog;

/**
 * 缓存一条Native广告
 */
public class InterstitialNativeAdLoader extends BaseAdLoader {
    private int styleType = 0;
    /**
     * Overwritten by each loadInterstitialAd call. Whichever listener is stored when the SDK
     * answers is the one notified.
     */
    private InterstitialNativeAdLoader.InterstitialNativeAdLoadCallback mInterstitialNativeLoadCallback;

    private String nativeAdIdOne;
    /**
     * LOADING is the only state that stops loadInterstitialAd from starting a request. DEFAULT,
     * FAILURE and SUCCESS all allow one when no ad is cached.
     */
    private AdConstants.NativeAdLoadState nativeAdLoadState;
    private boolean isTimeOut = false;
    private boolean isLoadFinish = false;

    /**
     * Set once by the inline native-ad listener and never cleared here. After that, every
     * loadInterstitialAd call reuses it without another network request.
     */
    private NativeAd nativeAd;

    public InterstitialNativeAdLoader(String idOne) {
        this.nativeAdIdOne = idOne;
        nativeAdLoadState = AdConstants.NativeAdLoadState.DEFAULT;
    }

    public interface InterstitialNativeAdLoadCallback {
        void onAdLoaded(NativeAd ad);
        void onAdFailed();
    }

    /**
     * A null listener does nothing, not even a load. With a cached ad, onAdLoaded and the base
     * callback fire at once. Otherwise a load starts unless one is already LOADING, so calls
     * during a load only replace the listener that will get the result. Exceptions are swallowed.
     */
    public void loadInterstitialAd(InterstitialNativeAdLoader.InterstitialNativeAdLoadCallback listener) {
        try {
            mInterstitialNativeLoadCallback = listener;

            if (mInterstitialNativeLoadCallback != null) {

                // This path runs even if the state is FAILURE, because it only checks for a cached
                // ad. The layout's background is not recoloured here.
                if (nativeAd != null) {
                    mInterstitialNativeLoadCallback.onAdLoaded(nativeAd);
                    if (getCallback() != null) {
                        getCallback().onAdLoaded(getLayout());
                    }
                } else if (AdConstants.NativeAdLoadState.LOADING != nativeAdLoadState) {
                    startLoad();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Resets the per-load flags, then marks LOADING before loadNativeAdOne so that calls made
     * during the request cannot start a second one.
     */
    void startLoad() {
        isTimeOut = false;
        isLoadFinish = false;
        nativeAdLoadState = AdConstants.NativeAdLoadState.LOADING;
        clearNativeAd();
        loadNativeAdOne();
    }

    private void loadNativeAdOne(){
        AdCenterLog.info("admob interstitial native onAdLoaded loadNativeAdOne");
        AdLoader.Builder builder = null;
        try{
            // A builder exception becomes an immediate, synchronous onAdFailed, delivered inside
            // the caller's loadInterstitialAd call.
            builder= new AdLoader.Builder(AdCenterManager.getInstance().getApplication(),nativeAdIdOne);
        }catch (Exception e){
            nativeAdLoadState = AdConstants.NativeAdLoadState.FAILURE;
            if (mInterstitialNativeLoadCallback != null) {
                mInterstitialNativeLoadCallback.onAdFailed();
            }
            isLoadFinish = true;
            if (isTimeOut) {
                isTimeOut = false;
            }
            return;
        }
        // Any video inside the native ad begins muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        builder.withNativeAdOptions(new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build());
        // Receives the loaded NativeAd. It caches the ad, then notifies the stored callback and
        // the base callback.
        NativeAd.OnNativeAdLoadedListener onNativeAdLoadedListener = new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(@NonNull NativeAd ad) {
                // Keeps only the first ad. A second delivery returns here without touching the
                // cache or any callback.
                if (nativeAd != null) {
                    return;
                }
                String adapterClassName = ad.getResponseInfo().getMediationAdapterClassName();
                if (!TextUtils.isEmpty(adapterClassName)) {
                    AdCenterLog.info("admob interstitial native adapter onAdLoaded getMediationAdapterClassName = " + adapterClassName + ", id = " + nativeAdIdOne);
                } else {
                    AdCenterLog.info("admob interstitial native adapter onAdLoaded getMediationAdapterClassName = null , id = " + nativeAdIdOne);
                }
                // Stored before callbacks run, so a callback that re-enters loadInterstitialAd is
                // served this ad at once.
                nativeAd = ad;
                AdCenterLog.info("admob interstitial native onAdLoaded isTimeOut=" + isTimeOut + ",nativeAdIdOne=" + nativeAdIdOne);
                AdCenterLog.info("admob interstitial native cache, onNativeAdLoaded success");
                isLoadFinish = true;
                if (isTimeOut) {
                    isTimeOut = false;
                    return;
                }
                try {
                    if (mInterstitialNativeLoadCallback != null) {
                        mInterstitialNativeLoadCallback.onAdLoaded(nativeAd);
                    }
                    // The background colour is set before the base callback gets the layout, so
                    // the receiver sees it already coloured.
                    if (getLayout() != null){
                        getLayout().setBackgroundColor(AdCenterManager.getInstance().getBrandColor());
                    }
                    if (getCallback() != null) {
                        getCallback().onAdLoaded(getLayout());
                    }
                } catch (Exception e) {
                    // An exception from a callback sets FAILURE. The ad remains cached and is
                    // still handed out by the next loadInterstitialAd.
                    nativeAdLoadState = AdConstants.NativeAdLoadState.FAILURE;
                }
            }
        };

        builder.forNativeAd(onNativeAdLoadedListener);

        builder.withAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                EventTracker.getInstance().trackScreen("nativeAd", nativeAdIdOne, "admob");
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Leaving LOADING before onAdFailed lets the callback immediately request again
                // through loadInterstitialAd.
                nativeAdLoadState = AdConstants.NativeAdLoadState.FAILURE;
                if (mInterstitialNativeLoadCallback != null) {
                    mInterstitialNativeLoadCallback.onAdFailed();
                }
                AdCenterLog.info("admob interstitial native adapter onAdFailedToLoad getMediationAdapterClassName = null , id=" + nativeAdIdOne + ",error = " + loadAdError.toString());
                AdCenterLog.info("admob interstitial native onAdFailedToLoad isTimeOut=" + isTimeOut + ",loadAdError=" + loadAdError.toString());
                isLoadFinish = true;
                if (isTimeOut) {
                    isTimeOut = false;
                    return;
                }
                // The tracked value is the LoadAdError code turned into a string with
                // String.valueOf.
                EventTracker.getInstance().trackEvent("nativeAd", nativeAdIdOne, String.valueOf(loadAdError.getCode()), "admob");
            }

            @Override
            public void onAdLoaded() {
                // This listener event only updates the state. The ad object itself is delivered to
                // the inline native-ad listener above.
                nativeAdLoadState = AdConstants.NativeAdLoadState.SUCCESS;
                EventTracker.getInstance().trackError("nativeAd", nativeAdIdOne, "admob");
            }
        });

        AdCenterLog.info("admob interstitial native start load nativeAdIdOne=" + nativeAdIdOne);
        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Logs only when an ad is cached, and keeps nativeAd. startLoad's call to it therefore leaves
     * any earlier ad in place.
     */
    public void clearNativeAd() {
        if (nativeAd != null) {
            AdCenterLog.info("admob interstitial native clearNativeAd");
        }
    }

}

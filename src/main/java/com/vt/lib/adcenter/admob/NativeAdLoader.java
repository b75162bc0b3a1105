/*
 * Loads and caches one AdMob native ad and delivers it to a NativeAdLoadListener and to the base
 * class callback. setNativeAdListener must come before loadAd, which serves the cached ad or calls
 * startLoad to request nativeAdIdOne. If that request fails, the loader asks nativeAdIdTwo through
 * loadNativeAdTwo when that id is non-empty. Otherwise it passes its type, layout and callback to
 * AdCenterManager.loadNextNativeAd. The first id's ads go through an inline listener that also
 * applies the brand colour, and the second id's ads go through handleAdLoaded. Both paths share
 * nativeAd, nativeAdLoadState and the listener.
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
public class NativeAdLoader extends BaseAdLoader {
    /**
     * Read again when an ad arrives, so clearing it during a request suppresses that ad's
     * notification to the listener. The base callback still fires.
     */
    private NativeAdLoadListener nativeAdListener;
    private int styleType = 0;
    private String nativeAdIdOne;
    /**
     * A null or empty value makes a failed first request fall through to
     * AdCenterManager.loadNextNativeAd instead of a second request.
     */
    private String nativeAdIdTwo;
    /**
     * LOADING blocks loadAd from starting a request. Any other state allows one when no ad is
     * cached.
     */
    private AdConstants.NativeAdLoadState nativeAdLoadState;
    private boolean isTimeOut = false;
    private boolean isLoadFinish = false;

    /**
     * Filled by the first ad from either ad unit and never reset in this class. Later loadAd calls
     * keep serving it.
     */
    private NativeAd nativeAd;

    /**
     * Starts at DEFAULT, so the first loadAd with a listener set issues a request.
     */
    public NativeAdLoader(String idOne) {
        this.nativeAdIdOne = idOne;
        nativeAdLoadState = AdConstants.NativeAdLoadState.DEFAULT;
    }

    public interface NativeAdLoadListener {
        void onNativeAdLoaded(NativeAd ad);
    }

    /**
     * Needs a listener first. With one, a cached ad is delivered at once without recolouring the
     * layout. Otherwise a request starts unless one is already LOADING.
     */
    public void loadAd() {
        try {
            if (nativeAdListener != null) {
                if (nativeAd != null) {
                    nativeAdListener.onNativeAdLoaded(nativeAd);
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
     * Sets LOADING before the request so that overlapping loadAd calls do not issue duplicates.
     */
    void startLoad() {
        isTimeOut = false;
        isLoadFinish = false;
        nativeAdLoadState = AdConstants.NativeAdLoadState.LOADING;
        clearNativeAd();
        loadNativeAdOne();
    }

    public void setNativeAdListener(NativeAdLoader.NativeAdLoadListener listener) {
        this.nativeAdListener = listener;
    }

    public void setStyleType(int styleType) {
        this.styleType = styleType;
    }

    /**
     * With no listener, loadAd does nothing, while a load already in flight still caches its ad.
     */
    public void clearNativeAdListener() {
        this.nativeAdListener = null;
    }

    /**
     * Only logs when an ad is cached. nativeAd is kept, so startLoad does not discard an earlier
     * ad.
     */
    public void clearNativeAd() {
        if (nativeAd != null) {
            AdCenterLog.info("admob native clearNativeAd");
        }
    }

    public String getNativeAdIdOne() {
        return nativeAdIdOne;
    }

    public int getStyleType() {
        return styleType;
    }

    private void loadNativeAdOne(){
        AdCenterLog.info("admob native onAdLoaded loadNativeAdOne");
        AdLoader.Builder builder = null;
        try{
            // A builder exception picks the fallback synchronously, inside loadAd. For example,
            // with nativeAdIdTwo null, TextUtils.isEmpty is true and loadNextNativeAd receives
            // this loader's type, layout and callback.
            builder= new AdLoader.Builder(AdCenterManager.getInstance().getApplication(),nativeAdIdOne);
        }catch (Exception e){
            nativeAdLoadState = AdConstants.NativeAdLoadState.FAILURE;
            if (!TextUtils.isEmpty(nativeAdIdTwo)) {
                loadNativeAdTwo();
            } else {
                AdCenterManager.getInstance().loadNextNativeAd( getType(), getLayout(), getCallback());
            }
            isLoadFinish = true;
            if (isTimeOut) {
                isTimeOut = false;
            }
            return;
        }
        // Video content in either ad unit's ads starts muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        builder.withNativeAdOptions(new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build());
        NativeAd.OnNativeAdLoadedListener onNativeAdLoadedListener = new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(@NonNull NativeAd ad) {
                // Keeps only the first ad delivered. Later ones return here and notify nobody.
                if (nativeAd != null) {
                    return;
                }
                String adapterClassName = ad.getResponseInfo().getMediationAdapterClassName();
                if (!TextUtils.isEmpty(adapterClassName)) {
                    AdCenterLog.info("admob native adapter onAdLoaded getMediationAdapterClassName = " + adapterClassName + ", id = " + nativeAdIdOne);
                } else {
                    AdCenterLog.info("admob native adapter onAdLoaded getMediationAdapterClassName = null , id = " + nativeAdIdOne);
                }
                // The ad is cached before the timeout check, so a late ad still serves the next
                // loadAd call even though no callback fires now.
                nativeAd = ad;
                AdCenterLog.info("admob native onAdLoaded isTimeOut=" + isTimeOut + ",nativeAdIdOne=" + nativeAdIdOne);
                AdCenterLog.info("admob native cache, onNativeAdLoaded success");
                isLoadFinish = true;
                if (isTimeOut) {
                    isTimeOut = false;
                    return;
                }
                try {
                    if (nativeAdListener != null) {
                        nativeAdListener.onNativeAdLoaded(nativeAd);
                    }
                    // Colours the layout before the base callback receives it.
                    if (getLayout() != null){
                        getLayout().setBackgroundColor(AdCenterManager.getInstance().getBrandColor());
                    }
                    if (getCallback() != null) {
                        getCallback().onAdLoaded(getLayout());
                    }
                } catch (Exception e) {
                    // A throwing callback sets FAILURE, yet the cached ad is still returned by the
                    // next loadAd.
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
                // The listener is not told about the failure. The fallback starts first, and only
                // then do logging and tracking run, and the tracked code belongs to nativeAdIdOne.
                nativeAdLoadState = AdConstants.NativeAdLoadState.FAILURE;
                if (!TextUtils.isEmpty(nativeAdIdTwo)) {
                    loadNativeAdTwo();
                } else {
                    AdCenterManager.getInstance().loadNextNativeAd(getType(), getLayout(), getCallback());
                }
                AdCenterLog.info("admob native adapter onAdFailedToLoad getMediationAdapterClassName = null , id=" + nativeAdIdOne + ",error = " + loadAdError.toString());
                AdCenterLog.info("admob native onAdFailedToLoad isTimeOut=" + isTimeOut + ",loadAdError=" + loadAdError.toString());
                isLoadFinish = true;
                if (isTimeOut) {
                    isTimeOut = false;
                    return;
                }
                EventTracker.getInstance().trackEvent("nativeAd", nativeAdIdOne, String.valueOf(loadAdError.getCode()), "admob");
            }

            @Override
            public void onAdLoaded() {
                nativeAdLoadState = AdConstants.NativeAdLoadState.SUCCESS;
                EventTracker.getInstance().trackError("nativeAd", nativeAdIdOne, "admob");
            }
        });

        AdCenterLog.info("admob native start load nativeAdIdOne=" + nativeAdIdOne);
        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Requests the second ad unit with the same muted-video options. This builder is created
     * outside any try. A failure here only sets FAILURE and tracks the code, with no further
     * fallback and no listener call.
     */
    private void loadNativeAdTwo() {
        AdCenterLog.info("admob native onAdLoaded loadNativeAdTwo");
        AdLoader.Builder builder = new AdLoader.Builder(AdCenterManager.getInstance().getApplication(), nativeAdIdTwo);
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        builder.withNativeAdOptions(new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build());
        builder.forNativeAd(this::handleAdLoaded);
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                // Tracking exceptions are swallowed so they do not propagate out of the ad
                // listener callback.
                try {
                    EventTracker.getInstance().trackScreen("nativeAd", nativeAdIdTwo, "admob");
                } catch (Exception e){}
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                nativeAdLoadState = AdConstants.NativeAdLoadState.FAILURE;
                try {
                    EventTracker.getInstance().trackEvent("nativeAd", nativeAdIdTwo, String.valueOf(loadAdError.getCode()), "admob");
                } catch (Exception e){}
            }

            @Override
            public void onAdLoaded() {
                nativeAdLoadState = AdConstants.NativeAdLoadState.SUCCESS;
                try {
                    EventTracker.getInstance().trackError("nativeAd", nativeAdIdTwo, "admob");
                } catch (Exception e){}
            }
        });

        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Delivers an ad from the second unit: it keeps only the first ad, then notifies the listener
     * and the base callback. Unlike the first unit's path, it leaves isLoadFinish and the layout
     * colour as they are. A throwing callback is ignored without changing the state.
     */
    private void handleAdLoaded(NativeAd ad) {
        if (nativeAd != null) {
            return;
        }
        this.nativeAd = ad;
        try {
            if (nativeAdListener != null) {
                nativeAdListener.onNativeAdLoaded(nativeAd);
            }
            if (getCallback() != null) {
                getCallback().onAdLoaded(getLayout());
            }
        } catch (Exception e) {

        }
    }

}

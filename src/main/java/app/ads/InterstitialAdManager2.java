/*
 * Holds at most one loaded AdMob interstitial for a placement and shows it, behind a lazily
 * created singleton that callers configure with chained setters. preload records the activity and
 * defers refillPreloadList onto the main looper. That method fills a queue with the configured
 * ids, and loadNextAd then requests them in order, one per failure, through loadCallback. If every
 * id fails, the placement is passed to AdCenterManager's solid-ad loader. Success is reported to
 * the listener as an entity carrying the placement id. show puts the ad on the stored activity,
 * and dismissal or a failed show clears it, starts a fresh cycle, and then sends close and
 * zero-reward calls.
 */
package app.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.vt.lib.adcenter.AdCenterManager;
import com.vt.lib.adcenter.entity.AdEntity;
import com.vt.lib.adcenter.entity.AdmobNormalInterstitialAdEntity;

import app.analytics.EventTracker;
import app.ads.log.AdCenterLog;
import callback.AdShowCallback;
import callback.RewardedAdCallback;

import java.util.ArrayList;
import java.util.List;

public class InterstitialAdManager2 {

    private static InterstitialAdManager2 instance;

    private String placementId;
    private Application application;
    /**
     * Ids keep their insertion order and are only read when a cycle starts, so every cycle begins
     * again from the first id.
     */
    private List<String> adIdList = new ArrayList<>();
    /**
     * Per-cycle queue that is consumed from the front. Its emptiness after a failure shows whether
     * any id is left to try.
     */
    private List<String> preloadIdList = new ArrayList<>();

    private Activity activity;

    private boolean initialized = false;
    /**
     * True from the start of a cycle until it ends in success or exhaustion. It blocks
     * refillPreloadList from starting a second cycle.
     */
    private boolean isLoadingAd = false;
    private boolean isShowingAd = false;

    private InterstitialAd interstitialAd;
    private String currentAdId;
    private RewardedAdCallback listener;

    private boolean isTimeOut = false;

    private long lastRequestTime;

    private boolean loadFinished = false;

    /**
     * Only one request is outstanding at a time. This callback either finishes the cycle or asks
     * loadNextAd for the next id.
     */
    private InterstitialAdLoadCallback loadCallback = new InterstitialAdLoadCallback() {
        @Override
        public void onAdLoaded(@NonNull InterstitialAd ad) {
            Log.i("InterstitialAd", "onAdLoaded, interstitialAd = " + ad);
            interstitialAd = ad;
            // The content callback is attached at load time, so every later show or dismissal of
            // this ad reaches fullScreenCallback.
            interstitialAd.setFullScreenContentCallback(fullScreenCallback);

            AdCenterLog.info("admob interstitial onAdLoaded isTimeOut=" + isTimeOut + ",currentInterstitialId=" + currentAdId);
            String adapterClassName = ad.getResponseInfo().getMediationAdapterClassName();
            if (!TextUtils.isEmpty(adapterClassName)) {
                AdCenterLog.info("admob interstitialadapter onAdLoaded getMediationAdapterClassName = "+adapterClassName+", id = "+currentAdId);
            }else{
                AdCenterLog.info("admob interstitialadapter onAdLoaded getMediationAdapterClassName = null , id = "+currentAdId);
            }
            loadFinished = true;
            // a result arriving after a timeout is dropped
            if (isTimeOut) {
                isTimeOut = false;

            } else {
                if (listener != null) {
                    AdEntity adEntity=new AdmobNormalInterstitialAdEntity();
                    adEntity.setRewardedType(placementId);
                    listener.onAdLoaded(adEntity);
                }
                isLoadingAd = false;
            }

        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            // This check runs before loadNextAd removes anything, so empty means no id remains.
            // Example with ids X, Y, Z: X fails with Y and Z queued, so loading stays true. Z
            // fails with nothing queued, so loading clears and the solid-ad loader is called.
            if (preloadIdList.isEmpty()) {
                isLoadingAd = false;
            }

            AdCenterLog.info("admob interstitialadapter onAdFailedToLoad getMediationAdapterClassName = null , id="+currentAdId+",error = "+loadAdError.toString());
            Log.i("InterstitialAd", "onAdFailedToLoad, loadAdError = " + loadAdError);
            Log.i("InterstitialAd", "onAdFailedToLoad, preloadIdList.isEmpty() = " + preloadIdList.isEmpty());
            Log.i("InterstitialAd", "onAdFailedToLoad, isLoadingAd = " + isLoadingAd);

            AdCenterLog.info("admob interstitial onAdFailedToLoad isTimeOut=" + isTimeOut + ",loadAdError=" + loadAdError.toString());
            loadFinished = true;
            if (isTimeOut) {
                isTimeOut = false;

            } else {
                // The SDK error code is recorded against the id that just failed.
                EventTracker.getInstance().trackEvent("interstitial", currentAdId, String.valueOf(loadAdError.getCode()), "admob");
                loadNextAd();
            }


        }
    };

    private FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
            Log.i("InterstitialAd", "onAdDismissedFullScreenContent.");
            // Both the held ad and the loading flag are cleared first, because refillPreloadList
            // returns early if either is still set.
            isShowingAd = false;
            initialized = false;
            isLoadingAd = false;
            interstitialAd = null;
            refillPreloadList();
            // The close and then a reward of 0 are reported after the replacement load has been
            // requested.
            if (listener != null) {
                listener.onAdClosed(placementId);
            }

            if (listener != null) {
                listener.onEarnedReward(0,placementId);
            }


        }

        @Override
        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
            Log.i("InterstitialAd", "onAdFailedToLoad, adError = " + adError.getMessage());
            // Treated exactly like a dismissal, so the listener also gets onAdClosed and a zero
            // reward when the ad never appeared.
            onAdDismissedFullScreenContent();
        }

        @Override
        public void onAdShowedFullScreenContent() {
            Log.i("InterstitialAd", "onAdFailedToLoad.");
            isShowingAd = true;
            initialized = false;
            // onAdLoading and then onAdShowed are both sent only after the SDK reports the ad on
            // screen.
            if (listener != null) {
                listener.onAdLoading();
            }

            if (listener != null) {
                listener.onAdShowed();
            }


        }
    };

    private InterstitialAdManager2() {
    }

    public static synchronized InterstitialAdManager2 getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager2();
        }
        return instance;
    }

    public InterstitialAdManager2 addAdId(String adId) {
        adIdList.add(adId);
        return this;
    }

    /**
     * Flags are reset ahead of the null check, so a null activity clears them without starting a
     * load.
     */
    public void preload(Activity mainActivity) {
        lastRequestTime = System.currentTimeMillis();
        isTimeOut = false;
        loadFinished = false;

        if (mainActivity == null) {
            return;
        }
        activity = mainActivity;
        if (!initialized) {
            markInitialized();
        }
        // The 10 ms post makes the refill and the SDK request run on the main thread, regardless
        // of which thread calls preload.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refillPreloadList();
            }
        }, 10L);
    }

    public void markInitialized() {
        initialized = true;
    }

    public InterstitialAdManager2 setApplication(Application application) {
        this.application = application;
        return this;
    }

    public void setListener(RewardedAdCallback listener) {
        this.listener = listener;
    }


    public InterstitialAdManager2 setPlacementId(String placementId) {
        this.placementId = placementId;
        return this;
    }

    /**
     * Each call issues at most one request, using the stored activity. The next id is requested
     * only when loadCallback reports a failure.
     */
    private void loadNextAd() {
        AdCenterLog.info("InterstitialAd loadNext, preloadIdList.isEmpty() = " + preloadIdList.isEmpty());
        if (!preloadIdList.isEmpty()) {
            try {
                currentAdId = preloadIdList.remove(0);
                AdCenterLog.info("admob interstitial start load currentInterstitialId=" + currentAdId);
                InterstitialAd.load(activity, currentAdId, new AdRequest.Builder().build(), loadCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // every AdMob id has been tried: hand over to the next ad source
            AdCenterManager.getInstance().loadNextRewardedSolidAd(placementId);
        }
    }

    /**
     * Returns early while a cycle is running or an ad is waiting to be shown, so extra preload
     * calls neither overlap requests nor discard a ready ad. Otherwise it reloads the queue from
     * every configured id and begins with the first.
     */
    private void refillPreloadList() {
        AdCenterLog.info("InterstitialAd preload, isLoadingAd = " + isLoadingAd);
        if (isLoadingAd) {
            return;
        }
        AdCenterLog.info("InterstitialAd preload, interstitialAd = " + interstitialAd);
        if (interstitialAd != null) {
            AdCenterLog.info("admob interstitial, interstitialAd is exist");
            return;
        }

        isLoadingAd = true;
        preloadIdList.clear();
        preloadIdList.addAll(adIdList);

        loadNextAd();
    }

    /**
     * Success is reported to the callback right after show is called, before the SDK confirms
     * display; the real outcome arrives through fullScreenCallback. Without an ad or an activity,
     * only onShowFailed is sent.
     */
    public void show(AdShowCallback callback) {
        AdCenterLog.info("InterstitialAd show, interstitialAd = " + interstitialAd);
        AdCenterLog.info("InterstitialAd show, mainActivity = " + activity);
        if (interstitialAd != null && activity != null) {
            interstitialAd.show(activity);
            if (callback != null) {
                callback.onShowSuccess();
            }
            AdCenterLog.info("admob interstitial show success");
        } else {
            if (callback != null) {
                callback.onShowFailed();
            }
            AdCenterLog.info("admob interstitial show failed");

        }

    }

}

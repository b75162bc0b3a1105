/*
 * Loads and holds one AdMob interstitial for one ad position, walking the configured unit ids in
 * order until a request succeeds. attachActivity saves the Activity and schedules preloadAd on the
 * main thread 10 ms later. preloadAd fills a queue from the configured ids, and loadNextAd issues
 * one request per id, advancing after each reported failure. showAd presents the held ad, and
 * fullScreenCallback clears it after dismissal or a failed show so that a new preload can begin.
 * Listener events go to the RewardedAdCallback, and an exhausted queue is reported to
 * AdCenterManager.onAdmobInterstitialPreloaderLoadFailed.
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

import callback.AdShowCallback;
import callback.RewardedAdCallback;
import app.ads.log.AdCenterLog;
import app.analytics.EventTracker;

import java.util.ArrayList;
import java.util.List;

public class AdmobInterstitialPreloader2 {
    private static final String AD_TAG = "InterstitialAd";

    private static AdmobInterstitialPreloader2 instance;

    /**
     * The held ad. It becomes null again only in onAdDismissedFullScreenContent, which the
     * failed-show handler also calls.
     */
    private InterstitialAd interstitialAd;

    private RewardedAdCallback listener;

    private String adPosition;

    private Activity activity;

    private Application application;

    private String currentAdId;

    private long lastLoadTime;

    /**
     * The two lists split roles: configuredIdList is the permanent, ordered source, and
     * preloadIdList is the queue drained during one round.
     */
    private List<String> configuredIdList = new ArrayList<>();
    private List<String> preloadIdList = new ArrayList<>();
    private boolean started = false;
    /**
     * Set when a round starts and tested first in preloadAd, so overlapping rounds are prevented.
     */
    private boolean isLoading = false;
    private boolean isShowing = false;
    private boolean isTimeOut = false;//记录是否已经超时
    private boolean loadFinished = false;//记录是否已经加载

    private InterstitialAdLoadCallback loadCallback = new InterstitialAdLoadCallback() {
        // The ad is stored and hooked to fullScreenCallback before the timeout check. A timed-out
        // load keeps the ad for showAd but skips the listener and leaves isLoading set.
        @Override
        public void onAdLoaded(@NonNull InterstitialAd ad) {
            Log.i(AD_TAG, "onAdLoaded, interstitialAd = " + ad);
            interstitialAd = ad;
            interstitialAd.setFullScreenContentCallback(fullScreenCallback);
            AdCenterLog.info("admob interstitial onAdLoaded isTimeOut=" + isTimeOut + ",currentInterstitialId=" + currentAdId);
            String adapterClassName = ad.getResponseInfo().getMediationAdapterClassName();
            if (!TextUtils.isEmpty(adapterClassName)) {
                AdCenterLog.info("admob interstitialadapter onAdLoaded getMediationAdapterClassName = " + adapterClassName + ", id = " + currentAdId);
            } else {
                AdCenterLog.info("admob interstitialadapter onAdLoaded getMediationAdapterClassName = null , id = " + currentAdId);
            }
            loadFinished = true;
            if (isTimeOut) {
                isTimeOut = false;
                return;
            }
            if (listener != null) {
                AdEntity adEntity = new AdmobNormalInterstitialAdEntity();
                adEntity.setRewardedType(adPosition);
                listener.onAdLoaded(adEntity);
            }
            isLoading = false;
        }

        // The flag is cleared before the next attempt only if nothing remains queued. With ids [X,
        // Y], X failing keeps isLoading true while Y is tried, and Y failing clears it and then
        // reports that the round failed. A timed-out failure returns before tracking and retrying.
        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            if (preloadIdList.isEmpty())
                isLoading = false;
            AdCenterLog.info("admob interstitialadapter onAdFailedToLoad getMediationAdapterClassName = null , id=" + currentAdId + ",error = " + loadAdError.toString());
            Log.i(AD_TAG, "onAdFailedToLoad, loadAdError = " + loadAdError);
            Log.i(AD_TAG, "onAdFailedToLoad, preloadIdList.isEmpty() = " + preloadIdList.isEmpty());
            Log.i(AD_TAG, "onAdFailedToLoad, isLoadingAd = " + isLoading);
            AdCenterLog.info("admob interstitial onAdFailedToLoad isTimeOut=" + isTimeOut + ",loadAdError=" + loadAdError.toString());
            loadFinished = true;
            if (isTimeOut) {
                isTimeOut = false;
                return;
            }
            EventTracker.getInstance().trackEvent("interstitial", currentAdId, String.valueOf(loadAdError.getCode()), "admob");
            loadNextAd();
        }
    };

    private FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {
        // Clearing isLoading and interstitialAd before preloadAd lets both of its guards pass. The
        // next round is therefore already requested when the listener receives onAdClosed and
        // onAdCompleted with 0.
        @Override
        public void onAdDismissedFullScreenContent() {
            // Called when fullscreen content is dismissed.
            Log.i(AD_TAG, "onAdDismissedFullScreenContent.");
            isShowing = false;
            started = false;
            isLoading = false;
            interstitialAd = null;
            preloadAd();
            if (listener != null) {
                listener.onAdClosed(adPosition);
            }
            if (listener != null) {
                listener.onAdCompleted(0, adPosition);
            }
        }

        // Delegates to the dismissal handler, so the listener sees a close and completion and a
        // reload starts.
        @Override
        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
            // Called when fullscreen content failed to show.
            Log.i(AD_TAG, "onAdFailedToLoad, adError = " + adError.getMessage());
            onAdDismissedFullScreenContent();
        }

        // Clears started and sends onAdDisplayed, then onAdImpression.
        @Override
        public void onAdShowedFullScreenContent() {
            // Called when fullscreen content is shown.
            isShowing = true;
            started = false;
            Log.i(AD_TAG, "onAdFailedToLoad.");
            if (listener != null) {
                listener.onAdDisplayed();
            }
            if (listener != null) {
                listener.onAdImpression();
            }
        }
    };

    private AdmobInterstitialPreloader2() {
    }

    /**
     * Class-level lock, so the first concurrent calls cannot create two instances.
     */
    public static synchronized AdmobInterstitialPreloader2 getInstance() {
        if (instance == null) {
            instance = new AdmobInterstitialPreloader2();
        }
        return instance;
    }

    /**
     * Removes the first queued id into currentAdId and requests it asynchronously. If the load
     * call throws, the stack trace is printed and the round goes no further.
     */
    private void loadNextAd() {
        AdCenterLog.info("InterstitialAd loadNext, preloadIdList.isEmpty() = " + preloadIdList.isEmpty());
        if (!preloadIdList.isEmpty()) {
            try {
                currentAdId = preloadIdList.remove(0);
                AdCenterLog.info("admob interstitial start load currentInterstitialId=" + currentAdId);
                AdRequest adRequest = new AdRequest.Builder().build();
                InterstitialAd.load(activity, currentAdId, adRequest, loadCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Every configured id failed to load
            AdCenterManager.getInstance().onAdmobInterstitialPreloaderLoadFailed(adPosition);
        }
    }

    /**
     * A round begins only with no load running and no ad held, and it starts from the complete
     * configured list every time.
     */
    private void preloadAd() {
        AdCenterLog.info("InterstitialAd preload, isLoadingAd = " + isLoading);
        if (isLoading) {
            return;
        }
        AdCenterLog.info("InterstitialAd preload, interstitialAd = " + interstitialAd);
        if (interstitialAd != null) {
            AdCenterLog.info("admob interstitial, interstitialAd is exist");
            return;
        }
        isLoading = true;
        preloadIdList.clear();
        preloadIdList.addAll(configuredIdList);
        loadNextAd();
    }

    /**
     * Order of calls sets fallback order, and duplicates stay in the list.
     */
    public AdmobInterstitialPreloader2 addPreloadId(String id) {
        configuredIdList.add(id);
        return this;
    }

    /**
     * Resets timeout and finish tracking first. A null activity stops after that reset, so no
     * preload is posted and the previous activity is kept.
     */
    public void attachActivity(Activity act) {

        lastLoadTime = System.currentTimeMillis();
        isTimeOut = false;
        loadFinished = false;
        if (act == null) {
            return;
        }
        this.activity = act;
        if (!this.started) {
            markStarted();
        }

        // Delays preloadAd by 10 ms on the main looper, after this method has returned.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                preloadAd();
            }
        }, 10);
    }

    public void markStarted() {
        this.started = true;
    }


    public AdmobInterstitialPreloader2 setApplication(Application application) {
        this.application = application;
        return this;
    }


    public void setListener(RewardedAdCallback listener) {
        this.listener = listener;
    }


    public AdmobInterstitialPreloader2 setAdPosition(String adPosition) {
        this.adPosition = adPosition;
        return this;
    }

    /**
     * Without both a held ad and an attached activity, only onShowFailed is reported.
     */
    public void showAd(AdShowCallback callback) {
        AdCenterLog.info("InterstitialAd show, interstitialAd = " + interstitialAd);
        AdCenterLog.info("InterstitialAd show, mainActivity = " + activity);
        if (interstitialAd == null || activity == null) {
            if (callback != null)
                callback.onShowFailed();
            AdCenterLog.info("admob interstitial show failed");
            return;
        }

        // onShowSuccess follows immediately after show returns, without waiting for the display
        // callback. The ad is cleared later, on dismissal.
        interstitialAd.show(activity);
        {
            if (callback != null)
                callback.onShowSuccess();
            AdCenterLog.info("admob interstitial show success");

        }
    }

}

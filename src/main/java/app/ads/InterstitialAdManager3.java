/*
 * Loads and shows a Google Mobile Ads interstitial from a singleton, trying the registered ad unit
 * ids in order and handing off to AdCenterManager once every id has failed. startPreload stores
 * the activity and posts preload to the main looper. preload copies adIdList into preloadIdList,
 * and loadNext takes ids from the front until loadCallback reports a loaded ad to the listener.
 * show displays the held ad. On dismissal or show failure, fullScreenCallback clears the ad,
 * reports close and a zero reward, and immediately preloads again.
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

public class InterstitialAdManager3 {
    /**
     * Ids registered through addPreloadId, in try order. Each preload round works on a copy of
     * this list, so a round never shrinks it.
     */
    private List<String> adIdList = new ArrayList<>();
    /**
     * Ad ready for show. While it is non-null, preload does no loading. It is cleared only when
     * the ad is dismissed or fails to show.
     */
    private InterstitialAd interstitialAd;
    private static InterstitialAdManager3 instance;
    private RewardedAdCallback listener;
    private String placement;
    private long requestTime;
    private Activity activity;
    private boolean initialized = false;
    private Application application;
    /**
     * True while a round of loads is in progress. preload returns early while it is set, so two
     * rounds never overlap.
     */
    private boolean isLoadingAd = false;
    private boolean isShowingAd = false;
    /**
     * Ids still untried in the current round. loadNext removes from the front, so an empty list
     * means every id has been tried.
     */
    private List<String> preloadIdList = new ArrayList<>();
    private String currentAdId;
    /**
     * When true, the next load result is recorded but not passed on, and the callback resets it to
     * false.
     */
    private boolean timedOut = false;
    private boolean loadCompleted = false;

    private InterstitialAdManager3() {

    }

    /**
     * One callback object serves every request of a round, so the id in each log and event line is
     * whatever currentAdId holds when the result arrives.
     */
    private InterstitialAdLoadCallback loadCallback = new InterstitialAdLoadCallback() {

        @Override
        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
            Log.i("InterstitialAd", "onAdLoaded, interstitialAd = " + interstitialAd);
            // The ad is stored before the timed-out check, so even a result that is not reported
            // still leaves an ad for show() and blocks further preloads.
            InterstitialAdManager3.this.interstitialAd = interstitialAd;
            // Attaching fullScreenCallback here is what lets a dismissal clear this ad and start
            // the next preload.
            InterstitialAdManager3.this.interstitialAd.setFullScreenContentCallback(fullScreenCallback);

            AdCenterLog.info("admob interstitial onAdLoaded isTimeOut=" + timedOut + ",currentInterstitialId=" + currentAdId);
            String MAC = interstitialAd.getResponseInfo().getMediationAdapterClassName();
            // TextUtils.isEmpty treats null and "" alike, so both are logged in the null form.
            if (!TextUtils.isEmpty(MAC)) {
                AdCenterLog.info("admob interstitialadapter onAdLoaded getMediationAdapterClassName = " + MAC + ", id = " + currentAdId);
            } else {
                AdCenterLog.info("admob interstitialadapter onAdLoaded getMediationAdapterClassName = null , id = " + currentAdId);
            }

            loadCompleted = true;

            // In the timed-out branch the listener is not told, and isLoadingAd keeps its value.
            if (timedOut) {
                timedOut = false;
                return;
            } else {
                if (listener != null) {
                    AdEntity entity = new AdmobNormalInterstitialAdEntity();
                    entity.setRewardedType(placement);
                    listener.onAdLoaded(entity);
                }
                // isLoadingAd is cleared only after the listener has been told, and that ends the
                // round.
                isLoadingAd = false;
            }
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            // Clear isLoadingAd only when no ids are left. For adIdList [a, b], a fails with [b]
            // left, so the flag stays set and loadNext tries b. When b then fails with [] left,
            // the flag is cleared and loadNext hands off.
            if (preloadIdList.isEmpty()) {
                isLoadingAd = false;
            }
            AdCenterLog.info("admob interstitialadapter onAdFailedToLoad getMediationAdapterClassName = null , id=" + currentAdId + ",error = " + loadAdError.toString());

            Log.i("InterstitialAd", "onAdFailedToLoad, loadAdError = " + loadAdError);
            Log.i("InterstitialAd", "onAdFailedToLoad, preloadIdList.isEmpty() = " + preloadIdList.isEmpty());
            Log.i("InterstitialAd", "onAdFailedToLoad, isLoadingAd = " + isLoadingAd);

            AdCenterLog.info("admob interstitial onAdFailedToLoad isTimeOut=" + timedOut + ",loadAdError=" + loadAdError.toString());

            loadCompleted = true;

            // A timed-out failure ends the chain here, with no analytics event and no attempt on
            // the next id.
            if (timedOut) {
                timedOut = false;
                return;
            } else {
                // Record the failed id and its numeric error code before moving on.
                EventTracker.getInstance().trackEvent("interstitial", currentAdId, String.valueOf(loadAdError.getCode()), "admob");
                loadNext();
            }
        }
    };

    /**
     * Advances the round by one id. The request's outcome comes back through loadCallback, which
     * calls this again on failure.
     */
    private void loadNext() {
        AdCenterLog.info("InterstitialAd loadNext, preloadIdList.isEmpty() = " + preloadIdList.isEmpty());
        // 1. 还有广告id未加载时，加载下一个
        if (!preloadIdList.isEmpty()) {
            try {
                currentAdId = preloadIdList.remove(0);
                AdCenterLog.info("admob interstitial start load currentInterstitialId=" + currentAdId);
                // If load throws, the exception is only printed. No callback comes for this id, so
                // the chain does not continue from here.
                InterstitialAd.load(activity, currentAdId, new AdRequest.Builder().build(), loadCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 2. 所有广告id都加载失败了，交给AdCenterManager处理
        else {
            // Every id in the round has failed, so the placement is passed to AdCenterManager for
            // its next source.
            AdCenterManager.getInstance().loadNextRewardedSpfiveAd(placement);
        }
    }

    /**
     * Starts a new round unless one is running or an ad is already held. In either of those cases
     * the call returns without any effect.
     */
    private void preload() {
        AdCenterLog.info("InterstitialAd preload, isLoadingAd = " + isLoadingAd);
        if (isLoadingAd) {
            return;
        }
        AdCenterLog.info("InterstitialAd preload, interstitialAd = " + interstitialAd);
        if (interstitialAd != null) {
            AdCenterLog.info("admob interstitial, interstitialAd is exist");
            return;
        }
        // Set before loadNext runs, so any preload call made during the round returns early.
        isLoadingAd = true;

        // Clearing first makes every round start again from the first registered id.
        preloadIdList.clear();
        preloadIdList.addAll(adIdList);
        loadNext();
    }

    private FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {

        @Override
        public void onAdDismissedFullScreenContent() {
            Log.i("InterstitialAd", "onAdDismissedFullScreenContent.");
            // Reset every flag and drop the shown ad, so the preload below passes both of its
            // early-return checks.
            isShowingAd = false;
            initialized = false;
            isLoadingAd = false;
            interstitialAd = null;
            // Preload runs before the listener is told, using the activity that startPreload
            // stored.
            preload();

            if (listener != null) {
                listener.onAdClosed(placement);
            }

            // Sent after every close with amount 0. It is also sent on show failure, because that
            // path routes through this method.
            if (listener != null) {
                listener.onEarnedReward(0, placement);
            }
        }

        @Override
        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
            Log.i("InterstitialAd", "onAdFailedToLoad, adError = " + adError.getMessage());
            // A show failure gets the same reset, reload and listener calls as a normal dismissal.
            onAdDismissedFullScreenContent();
        }

        @Override
        public void onAdShowedFullScreenContent() {
            Log.i("InterstitialAd", "onAdFailedToLoad.");
            isShowingAd = true;
            initialized = false;

            // The listener is called with onAdLoading first and then onAdShowed, in that order,
            // each time the ad appears.
            if (listener != null) {
                listener.onAdLoading();
            }
            if (listener != null) {
                listener.onAdShowed();
            }
        }
    };

    /**
     * Lazy singleton. synchronized keeps concurrent first calls from creating two instances.
     */
    public static synchronized InterstitialAdManager3 getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager3();
        }
        return instance;
    }

    /**
     * Duplicates are kept and are tried again in a later position of the round.
     */
    public InterstitialAdManager3 addPreloadId(String id) {
        adIdList.add(id);
        return this;
    }

    /**
     * Resets the timing and result flags even when activity is null, and then returns without
     * loading.
     */
    public void startPreload(Activity activity) {
        requestTime = System.currentTimeMillis();
        timedOut = false;
        loadCompleted = false;

        if (activity == null) {
            return;
        }

        this.activity = activity;
        if (!initialized) {
            markInitialized();
        }

        // The 10 ms post puts preload and loadNext on the main thread whatever thread the caller
        // is on.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                preload();
            }
        }, 10);
    }

    public void markInitialized() {
        initialized = true;
    }

    public InterstitialAdManager3 setApplication(Application app) {
        this.application = app;
        return this;
    }

    public void setListener(RewardedAdCallback listener) {
        this.listener = listener;
    }

    public InterstitialAdManager3 setPlacement(String placement) {
        this.placement = placement;
        return this;
    }

    /**
     * onShowSuccess means only that show() was called; the close arrives through
     * fullScreenCallback. Without a loaded ad or an activity, only onShowFailed is sent.
     */
    public void show(AdShowCallback callback) {
        AdCenterLog.info("InterstitialAd show, interstitialAd = " + interstitialAd);
        if (interstitialAd != null && activity != null) {
            interstitialAd.show(activity);
            if (callback != null) {
                callback.onShowSuccess();
            }
        } else if (callback != null) {
            callback.onShowFailed();
        }
    }
}

/*
 * Keeps one Admob interstitial for a place id ready and reports its progress to a
 * RewardedAdCallback listener. start stores the activity and posts preload to the main looper, and
 * preload copies adIdList into preloadIdList. loadNext then tries the ids in order until one
 * loads; when all have failed, control passes to AdCenterManager.loadNextRewardedSpsixAd for the
 * place. show displays the held ad. fullScreenCallback clears the ad on dismiss or show failure,
 * preloads again, and reports close plus a zero reward. All state lives in instance fields of the
 * single instance, shared by the callers and the Admob callbacks.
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
import callback.AdShowCallback;
import callback.RewardedAdCallback;
import app.ads.log.AdCenterLog;

import java.util.ArrayList;
import java.util.List;

public class InterstitialManager {

    /**
     * Created lazily by getInstance; every caller shares this one object and its state.
     */
    private static InterstitialManager instance;
    private String placeId;
    private Application application;
    private Activity activity;
    /**
     * Ids in priority order as added; a duplicate id is simply tried twice in a chain.
     */
    private List<String> adIdList = new ArrayList<>();
    /**
     * Set by start or markStarted and cleared when the ad is shown or dismissed.
     */
    private boolean isStarted = false;
    private long lastRequestTime;

    /**
     * Working queue for the current chain, consumed from the front by loadNext and refilled from
     * adIdList on each preload.
     */
    private List<String> preloadIdList = new ArrayList<>();
    /**
     * Non-null means an ad is ready for show; preload refuses to start while it is held, and
     * dismissal sets it back to null.
     */
    private InterstitialAd interstitialAd;
    /**
     * Blocks overlapping chains; it is cleared on a reported load, on a failure with an empty
     * queue, and on dismiss.
     */
    private boolean isLoadingAd = false;
    private boolean isShowingAd = false;
    private String currentAdId;

    /**
     * When true as a load callback arrives, the callback clears it and returns before notifying
     * the listener or continuing the chain.
     */
    private boolean isTimeOut = false;
    private boolean isLoadComplete = false;

    private RewardedAdCallback listener;

    /**
     * Synchronized so that two threads calling at once cannot create two instances.
     */
    public static synchronized InterstitialManager getInstance() {
        if (instance == null) {
            instance = new InterstitialManager();
        }
        return instance;
    }

    private InterstitialManager() {

    }

    //预加载
    private void preload() {
        // The two early returns keep at most one load chain and at most one held ad at a time.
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

        // Each chain restarts from the first configured id, so ids added during a running chain
        // only count from the next preload.
        preloadIdList.clear();
        preloadIdList.addAll(adIdList);

        loadNext();
    }

    private void loadNext() {
        AdCenterLog.info("InterstitialAd loadNext, preloadIdList.isEmpty() = " + preloadIdList.isEmpty());
        // Example: with ids [A, B, C], A fails and B is tried, then C; if C also fails the queue
        // is empty and the next call hands over to AdCenterManager.
        if (!preloadIdList.isEmpty()) {
            try {
                currentAdId = preloadIdList.remove(0);
                AdCenterLog.info("admob interstitial start load currentInterstitialId=" + currentAdId);
                InterstitialAd.load(activity, currentAdId, new AdRequest.Builder().build(), loadCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            //最后一级广告没有了
            AdCenterManager.getInstance().loadNextRewardedSpsixAd(placeId);

        }
    }

    /**
     * One shared callback serves every request; because only one load runs at a time, currentAdId
     * tells which id a result belongs to.
     */
    private InterstitialAdLoadCallback loadCallback = new InterstitialAdLoadCallback() {
        @Override
        public void onAdLoaded(@NonNull InterstitialAd ad) {
            Log.i("InterstitialAd", "onAdLoaded, interstitialAd = " + ad);
            interstitialAd = ad;
            // Attached right after load so that dismiss and show-failure events for this ad reach
            // fullScreenCallback.
            interstitialAd.setFullScreenContentCallback(fullScreenCallback);
            AdCenterLog.info("admob interstitial onAdLoaded" +
                    " isTimeOut=" + isTimeOut +
                    ",currentInterstitialId=" + currentAdId);
            String adapterClassName = ad.getResponseInfo().getMediationAdapterClassName();
            if (!TextUtils.isEmpty(adapterClassName)) {
                AdCenterLog.info("admob interstitialadapter onAdLoaded" +
                        " getMediationAdapterClassName = " + adapterClassName + ", id = " + currentAdId);
            } else {
                AdCenterLog.info("admob interstitialadapter onAdLoaded" +
                        " getMediationAdapterClassName = null , id = " + currentAdId);
            }

            isLoadComplete = true;
            // On the timeout path the ad stays in interstitialAd but the listener is not told, and
            // isLoadingAd keeps its value.
            if (isTimeOut) {
                isTimeOut = false;
                return;
            }
            if (listener != null) {
                // A new entity is built for each report and tagged with the current placeId.
                AdEntity adEntity = new AdmobNormalInterstitialAdEntity();
                adEntity.setRewardedType(placeId);
                listener.onAdLoaded(adEntity);
            }

            isLoadingAd = false;
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            // Cleared only when this was the last id; otherwise the chain continues below and
            // stays marked as loading.
            if (preloadIdList.isEmpty()) {
                isLoadingAd = false;
            }

            AdCenterLog.info("admob interstitialadapter onAdFailedToLoad" +
                    " getMediationAdapterClassName = null , id=" + currentAdId +
                    ",error = " + loadAdError.toString());
            Log.i("InterstitialAd", "onAdFailedToLoad, loadAdError = " + loadAdError);
            Log.i("InterstitialAd", "onAdFailedToLoad, preloadIdList.isEmpty() = " + preloadIdList.isEmpty());
            Log.i("InterstitialAd", "onAdFailedToLoad, isLoadingAd = " + isLoadingAd);
            AdCenterLog.info("admob interstitial onAdFailedToLoad" +
                    " isTimeOut=" + isTimeOut + ","
                    + "loadAdError=" + loadAdError.toString());
            isLoadComplete = true;

            if (isTimeOut) {
                isTimeOut = false;
                return;
            }

            // Each failed id is tracked with its error code before moving on.
            EventTracker.getInstance().trackEvent("interstitial", currentAdId, String.valueOf(loadAdError.getCode()), "admob");

            // Tries the next id, or hands over to AdCenterManager when none are left.
            loadNext();
        }
    };
    private FullScreenContentCallback fullScreenCallback =
            new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    Log.i("InterstitialAd", "onAdDismissedFullScreenContent.");
                    // Reset before preload because preload returns early while interstitialAd is
                    // non-null or isLoadingAd is true.
                    isShowingAd = false;
                    isStarted = false;
                    isLoadingAd = false;
                    interstitialAd = null;

                    //广告消费完毕，立马拉起新的广告
                    preload();

                    // Close is reported before the reward, and the reward amount is always 0 since
                    // an interstitial gives no reward item.
                    if (listener != null) {
                        listener.onAdClosed(placeId);
                    }

                    if (listener != null) {
                        listener.onEarnedReward(0, placeId);
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    // Called when ad fails to show.
                    Log.i("InterstitialAd", "onAdFailedToLoad, adError = " + adError.getMessage());
                    // A failed show takes the dismiss path, which resets state, preloads again,
                    // and reports close and a zero reward.
                    onAdDismissedFullScreenContent();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    Log.i("InterstitialAd", "onAdFailedToLoad.");
                    // The listener gets onAdLoading and then onAdShowed, in that order.
                    isShowingAd = true;
                    isStarted = false;

                    if (listener != null) {
                        listener.onAdLoading();
                    }

                    if (listener != null) {
                        listener.onAdShowed();
                    }
                }
            };

    /**
     * Returns this so setup calls can be chained, for example addAdId(a).addAdId(b).setPlaceId(p).
     */
    public InterstitialManager addAdId(String adId) {
        adIdList.add(adId);
        return this;
    }

    public void start(Activity activity) {
        // The time and both flags are reset even when the activity is null.
        lastRequestTime = System.currentTimeMillis();

        isTimeOut = false;
        isLoadComplete = false;

        // A null activity returns before anything is stored, so an earlier activity stays in use
        // and no preload is posted.
        if (activity == null) {
            return;
        }
        this.activity = activity;

        if (!isStarted) {
            markStarted();
        }

        // Runs preload 10 ms later on the main looper, after start has returned; repeated starts
        // each post one, and the guards in preload drop the extras.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                preload();
            }
        }, 10);
    }

    public InterstitialManager setApplication(Application application) {
        this.application = application;
        return this;
    }

    public void markStarted() {
        isStarted = true;
    }

    /**
     * Replaces any earlier listener; with null, every notification is skipped.
     */
    public void setListener(RewardedAdCallback listener) {
        this.listener = listener;
    }

    public InterstitialManager setPlaceId(String placeId) {
        this.placeId = placeId;
        return this;
    }

    /**
     * onShowSuccess means only that show() was called; the close arrives through
     * fullScreenCallback. Without a loaded ad or an activity, only onShowFailed is sent.
     */
    public void show(AdShowCallback callback) {
        AdCenterLog.info("InterstitialAd show, interstitialAd = " + interstitialAd);
        // Needs both a loaded ad and an activity from an earlier start.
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

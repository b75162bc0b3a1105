/*
 * Loads and shows AdMob rewarded ads for one placement from a single shared instance, holding up
 * to two loaded ads and reporting progress to one RewardedAdCallback. init, setAdId, setPlacement
 * and setCallback configure it. loadAds queues the configured ids and calls loadRewardedAd, which
 * reports a fresh ad immediately or starts loadPrimaryAd. A failed primary load tries the next
 * queued id in loadSecondaryAd or hands off to AdCenterManager's next solid rewarded source, which
 * is also used if starting the load throws. showRewardedAd plays the first available ad, and the
 * shared full-screen callback drops both ads afterwards.
 */
package app.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.vt.lib.adcenter.AdCenterManager;
import com.vt.lib.adcenter.activity.RewardedDialogActivity;
import com.vt.lib.adcenter.entity.AdEntity;
import com.vt.lib.adcenter.entity.AdmobAdEntity;

import callback.RewardedAdCallback;
import app.ads.log.AdCenterLog;
import app.ads.log.CollectionUtils;
import app.analytics.EventTracker;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RewardedAdManagerV2 {

    /**
     * Lazily created by getInstance; all callers share this object's ads, flags and queue.
     */
    private static RewardedAdManagerV2 instance;
    /**
     * Set by a successful primary load and shown in preference to rewardedAd2, which only a
     * secondary load fills.
     */
    private RewardedAd rewardedAd1;
    private RewardedAd rewardedAd2;
    /**
     * Guards against overlapping requests: while true, loadRewardedAd only reports onAdLoading
     * instead of starting another load.
     */
    private boolean isLoadingAd;
    private boolean isShowingAd;
    private Activity activity;
    /**
     * Time of the last reported successful load in epoch milliseconds; isAdAvailable rejects ads
     * older than four hours.
     */
    private long lastLoadTime = 0;
    /**
     * Holds the ids from setAdId; loadAds copies them into pendingAdIds, which is consumed
     * front-first, so no id is retried within one loadAds call.
     */
    private List<String> adIdsToLoad = new ArrayList<>();
    private List<String> pendingAdIds = new ArrayList<>();
    private String currentAdId;
    private String placement;
    private Context context;
    private RewardedAdCallback callback;

    /**
     * If a primary load callback sees this set, it resets it and drops the outcome without any
     * notification, leaving isLoadingAd true.
     */
    private boolean isTimeOut = false;
    private boolean loadFinished = false;

    /**
     * One callback serves both ads; it clears both ads and both flags, so every shown ad must be
     * reloaded before the next show.
     */
    private FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
            isShowingAd = false;
            rewardedAd1 = null;
            rewardedAd2 = null;
            isLoadingAd = false;
            notifyAdClosed();
        }

        @Override
        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
            // Treats a failed show like a dismissal, so onAdClosed still fires and both ads are
            // discarded.
            onAdDismissedFullScreenContent();
        }

        @Override
        public void onAdShowedFullScreenContent() {
            // The only place isShowingAd becomes true, so repeat showRewardedAd calls are ignored
            // from the moment the SDK reports the ad on screen.
            isShowingAd = true;
            // Notify any listeners about the ad being shown if needed
            if (callback != null) {
                callback.onAdShowed();
            }
        }
    };

    private RewardedAdManagerV2() {}

    private void notifyLoadFailed() {
        Log.i("RewardedAd", "onAdFailedToLoad.");
        // Notify any listeners about the load failure if needed
        if (callback != null) {
            callback.onAdFailedToLoad();
        }
    }

    private void notifyLoaded() {
        Log.i("RewardedAd", "onAdLoaded.");
        // Notify any listeners about the ad being loaded if needed
        if (callback != null) {
            AdEntity adEntity = new AdmobAdEntity();
            // Only the placement is filled in; no ad id is set on the entity.
            adEntity.setRewardedType(placement);
            callback.onAdLoaded(adEntity);
        }
    }

    private void notifyLoading() {
        Log.i("RewardedAd", "onAdLoading.");
        // Notify any listeners about the ad loading if needed
        if (callback != null) {
            callback.onAdLoading();
        }
    }

    private void notifyEarnedReward(int amount) {
        Log.i("RewardedAd", "onEarnedReward.");
        // Notify any listeners about the earned reward if needed
        if (callback != null) {
            callback.onEarnedReward(amount,placement);
        }
    }

    /**
     * Example for hours = 4: 3,600,000 × 4 = 14,400,000 ms. An ad loaded 3 h ago (10,800,000 ms)
     * is still valid; one loaded 5 h ago is not.
     */
    private boolean isWithinHours(long hours) {
        long currentTime = new Date().getTime();
        long maxAdLifespan = 3600000 * hours;
        return (currentTime - lastLoadTime) < maxAdLifespan;
    }

    /**
     * Synchronized, so simultaneous first calls cannot create two instances.
     */
    public static synchronized RewardedAdManagerV2 getInstance() {
        if (instance == null) {
            instance = new RewardedAdManagerV2();
        }
        return instance;
    }

    private void loadPrimaryAd() {
        Log.i("RewardedAd", "loadAd1.");
        // Takes the first queued id; with an empty queue remove(0) throws
        // IndexOutOfBoundsException, which reaches the catch in loadRewardedAd.
        currentAdId = pendingAdIds.remove(0);
        AdCenterLog.info("admob rewarded start load currentAdId=" + currentAdId);
        // Uses the context from init; the activity stored by loadAds is used only when showing.
        RewardedAd.load(context, currentAdId, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd ad) {
                Log.i("RewardedAd", "loadAd1, onAdLoaded = " + ad);
                rewardedAd1 = ad;
                // Attaching the shared callback makes this ad's dismissal reset the manager's
                // state.
                rewardedAd1.setFullScreenContentCallback(fullScreenCallback);
                ResponseInfo info = ad.getResponseInfo();
                String name =info.getMediationAdapterClassName();
                if (!TextUtils.isEmpty(name)) {
                    AdCenterLog.info("admob rewarded onAdLoaded getMediationAdapterClassNamerewarded = " + name + ", id = " + currentAdId);
                } else {
                    AdCenterLog.info("admob rewarded onAdLoaded getMediationAdapterClassNamerewarded = null , id = " + currentAdId);
                }
                AdCenterLog.info("admob rewarded onAdLoaded isTimeOut=" + isTimeOut + ",currentAdId=" + currentAdId);
                loadFinished = true;
                // A late result after a timeout stays in rewardedAd1 but is not reported to the
                // callback.
                if (isTimeOut) {
                    isTimeOut = false;
                    return;
                }
                isLoadingAd = false;
                // Starts the four-hour window that isAdAvailable checks.
                lastLoadTime = new Date().getTime();
                notifyLoaded();
                EventTracker.getInstance().trackError("rewarded", currentAdId, "admob");
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.i("RewardedAd", "loadAd1, onAdFailedToLoad = " + loadAdError);
                AdCenterLog.info("admob rewarded onAdFailedToLoad getMediationAdapterClassNamerewarded = null , id=" + currentAdId + ",error = " + loadAdError.toString());
                AdCenterLog.info("admob rewarded onAdFailedToLoad isTimeOut=" + isTimeOut + ",loadAdError=" + loadAdError.toString());
                loadFinished = true;
                if (isTimeOut) {
                    isTimeOut = false;
                    return;
                }
                isLoadingAd = false;
                // An empty queue hands the placement to AdCenterManager's next solid rewarded
                // source; otherwise the next queued id is loaded as the secondary ad.
                if (CollectionUtils.isEmpty(pendingAdIds)) {
                    AdCenterManager.getInstance().loadNextRewardedSolidAd( placement);
                } else {
                    loadSecondaryAd();
                }
                // Sends the failed id and the SDK error code to EventTracker.
                EventTracker.getInstance().trackEvent("rewarded", currentAdId, String.valueOf(loadAdError.getCode()), "admob");
            }
        });
    }

    private void loadSecondaryAd() {
        Log.i("RewardedAd", "loadAd2.");
        // Consumes the next queued id, so the id that failed as primary is not requested again.
        currentAdId = pendingAdIds.remove(0);
        RewardedAd.load(context, currentAdId, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd ad) {
                Log.i("RewardedAd", "loadAd2, onAdLoaded = " + ad);
                rewardedAd2 = ad;
                rewardedAd2.setFullScreenContentCallback(fullScreenCallback);
                isLoadingAd = false;
                lastLoadTime = new Date().getTime();
                notifyLoaded();
                EventTracker.getInstance().trackError("rewarded", currentAdId, "admob");
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.i("RewardedAd", "loadAd2, onAdFailedToLoad = " + loadAdError);
                isLoadingAd = false;
                // An empty queue hands off to the next source; the callback's onAdFailedToLoad
                // fires only when ids are still queued.
                if (CollectionUtils.isEmpty(pendingAdIds)) {
                    AdCenterManager.getInstance().loadNextRewardedSolidAd(placement);
                } else {
                    notifyLoadFailed();
                }
                EventTracker.getInstance().trackEvent("rewarded", currentAdId, String.valueOf(loadAdError.getCode()), "admob");
            }
        });
    }

    public void loadRewardedAd() {
        Log.i("RewardedAd", "loadRewardedAd.");
        // A loaded ad younger than four hours is reported at once, without a new request.
        if (isAdAvailable()) {
            notifyLoaded();
            return;
        }
        Log.i("RewardedAd", "loadRewardedAd, isLoadingAd = " + isLoadingAd);
        // An in-flight request is not duplicated; the caller only hears that loading continues.
        if (isLoadingAd) {
            notifyLoading();
            return;
        }
        // Set before notifyLoading, so a load request made from inside that callback is treated as
        // already in progress.
        isLoadingAd = true;
        notifyLoading();
        // If starting the load throws, fall back to the next rewarded ad source
        try {
            loadPrimaryAd();
        } catch (Exception e) {
            // Cleared so later loadRewardedAd calls can start a new request after the handoff.
            isLoadingAd = false;
            AdCenterManager.getInstance().loadNextRewardedSolidAd(placement);
        }
    }

    public void notifyAdClosed() {
        Log.i("RewardedAd", "onAdClosed.");
        if (callback != null) {
            // Passes the placement current at call time, which setPlacement may have changed since
            // the ad loaded.
            callback.onAdClosed( placement);
        }
    }

    public void setCallback(RewardedAdCallback callback) {
        this.callback = callback;
    }

    public RewardedAdManagerV2 setPlacement(String placement) {
        this.placement = placement;
        return this;
    }

    public void showRewardedAd() {

        Log.i("RewardedAd", "showRewardedAd, isShowingAd = " + isShowingAd);
        if (isShowingAd) {
            return;
        }

        Log.i("RewardedAd", "showRewardedAd, rewardedAd1 = " + rewardedAd1);
        Log.i("RewardedAd", "showRewardedAd, rewardedAd2 = " + rewardedAd2);
        //show intermediate dialog
        if (rewardedAd1 != null) {
            if (AdCenterManager.getInstance().isNativeAdsEnabled()) {
                RewardedDialogActivity.start(activity, 3);
            } else {
                showFirstRewardedAd();
            }
        }else if (rewardedAd2 != null) {
            rewardedAd2.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    Log.i("RewardedAd", "rewardedAd2, onUserEarnedReward.");
                    notifyEarnedReward(rewardItem.getAmount());
                }
            });
        }
    }

    /**
     * Requires a loaded rewardedAd1 and an activity stored by loadAds; the SDK's reward amount
     * goes to the callback with the placement.
     */
    public void showFirstRewardedAd() {
        rewardedAd1.show(activity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                Log.i("RewardedAd", "rewardedAd1, onUserEarnedReward.");
                notifyEarnedReward(rewardItem.getAmount());
            }
        });
    }

    public RewardedAdManagerV2 setAdId(String adId) {
        // Replaces any earlier ids, leaving exactly one configured id for the next loadAds.
        adIdsToLoad.clear();
        adIdsToLoad.add(adId);
        return this;
    }

    public void loadAds(Activity activity) {
        // Both flags reset even if activity is null and the call returns without loading.
        isTimeOut = false;
        loadFinished = false;
        if (activity == null) {
            return;
        }
        this.activity = activity;
        // Rebuilding the queue from adIdsToLoad lets every loadAds call retry the configured ids
        // from the start.
        pendingAdIds.clear();
        pendingAdIds.addAll(adIdsToLoad);
        loadRewardedAd();
    }

    public RewardedAdManagerV2 init(Application application) {
        // Stores the application context that both load methods pass to RewardedAd.load.
        context = application.getApplicationContext();
        return this;
    }

    public boolean isAdAvailable() {
        // Either loaded ad qualifies, but only within four hours of lastLoadTime.
        return (rewardedAd1 != null || rewardedAd2 != null) && isWithinHours(4);
    }
}

/*
 * Keeps one rewarded ad ready for a placement in a single shared instance and reports loading,
 * loaded, failure, show, reward and close to one RewardedAdCallback. Setup goes through init,
 * setAdId, setPlacement and setCallback, and loading starts with loadAd, which queues the
 * configured ids and calls loadRewardedAd. The load callbacks store results in rewardedAd1 or
 * rewardedAd2. A failure with no ids left passes the placement to
 * AdCenterManager.loadNextRewardedSponeAd. The shared full-screen callback resets both slots and
 * the flags after a close or a failed show, so each loaded ad is shown at most once.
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
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.vt.lib.adcenter.AdCenterManager;
import com.vt.lib.adcenter.activity.RewardedDialogActivity;
import com.vt.lib.adcenter.entity.AdEntity;
import com.vt.lib.adcenter.entity.AdmobAdEntity;

import app.analytics.EventTracker;
import callback.RewardedAdCallback;
import app.ads.log.AdCenterLog;
import app.ads.log.CollectionUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RewardedAdManagerSecondary {

    /**
     * Built on first use by getInstance, so all state below is shared across the process.
     */
    private static RewardedAdManagerSecondary instance;
    private Context context;
    private Activity activity;
    /**
     * Epoch milliseconds of the last successful load, which stays 0 until one succeeds. Using an
     * ad does not reset it.
     */
    private long lastLoadTime = 0;
    /**
     * Blocks a second request while one is in flight: loadRewardedAd then only reports loading.
     */
    private boolean isLoadingAd;
    private RewardedAdCallback callback;
    private boolean isShowingAd;
    /**
     * Set by the first attempt's success callback. Both slots are cleared together on dismissal or
     * a show failure.
     */
    private RewardedAd rewardedAd1;
    private RewardedAd rewardedAd2;
    /**
     * Always holds at most one id, because setAdId clears it before adding.
     */
    private List<String> adIds = new ArrayList<>();
    /**
     * A working copy of adIds made by loadAd. Each attempt removes the id it uses from the front.
     */
    private List<String> pendingIds = new ArrayList<>();
    private String placement;
    private String currentAdId;
    /**
     * Read by the first attempt's callbacks. A set flag makes them discard the result and clear
     * the flag without touching isLoadingAd.
     */
    private boolean isTimeOut = false;
    private boolean loadFinished = false;

    private RewardedAdManagerSecondary() {
    }

    private void notifyLoadFailed() {
        Log.i("RewardedAd", "onAdFailedToLoad.");
        if (callback != null) {
            callback.onAdFailedToLoad();
        }
    }

    private void notifyAdLoaded() {
        Log.i("RewardedAd", "onAdLoaded.");
        if (callback != null) {
            // A new entity per notification that carries only the current placement as its
            // rewarded type.
            AdEntity adEntity = new AdmobAdEntity();
            adEntity.setRewardedType(placement);
            callback.onAdLoaded(adEntity);
        }
    }

    private void notifyAdLoading() {
        Log.i("RewardedAd", "onAdLoading.");
        if (callback != null) {
            callback.onAdLoading();
        }
    }

    private void notifyEarnedReward(int amount) {
        Log.i("RewardedAd", "onEarnedReward.");
        if (callback != null) {
            callback.onEarnedReward(amount, placement);
        }
    }

    /**
     * Converts hours to milliseconds and compares them with the time since lastLoadTime. With 4
     * hours, 14,400,000 ms must not have passed yet.
     */
    private boolean isRecentlyLoaded(long hour) {
        return (new Date().getTime() - lastLoadTime < hour * 3600000);
    }


    /**
     * Synchronized, so concurrent first calls cannot create two instances.
     */
    public static synchronized RewardedAdManagerSecondary getInstance() {
        if (instance == null) {
            instance = new RewardedAdManagerSecondary();
        }
        return instance;
    }

    private void loadFirstAd() {
        Log.i("RewardedAd", "loadAd1.");
        // An empty queue makes remove(0) throw IndexOutOfBoundsException. That exception reaches
        // the catch in loadRewardedAd, which passes the placement to AdCenterManager.
        currentAdId = pendingIds.remove(0);
        AdCenterLog.info("admob rewarded start load currentAdId=" + currentAdId);
        RewardedAd.load(context, currentAdId,
                new AdRequest.Builder().build(), new RewardedAdLoadCallback() {

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        Log.i("RewardedAd", "loadAd1, onAdLoaded = " + rewardedAd);
                        rewardedAd1 = rewardedAd;
                        // Attaching the shared callback here means any later show of this ad
                        // resets the manager when it ends.
                        rewardedAd1.setFullScreenContentCallback(fullScreenCallback);
                        String mediationAdapterClassName = rewardedAd.getResponseInfo().getMediationAdapterClassName();
                        if (!TextUtils.isEmpty(mediationAdapterClassName)) {
                            AdCenterLog.info("admob rewarded onAdLoaded getMediationAdapterClassNamerewarded = " + mediationAdapterClassName + ", id = " + currentAdId);
                        } else {
                            AdCenterLog.info("admob rewarded onAdLoaded getMediationAdapterClassNamerewarded = null , id = " + currentAdId);
                        }

                        AdCenterLog.info("admob rewarded onAdLoaded isTimeOut=" + isTimeOut + ",currentAdId=" + currentAdId);
                        // With the timeout flag set, the ad is kept in rewardedAd1, but
                        // lastLoadTime, isLoadingAd and the loaded notification are left
                        // unchanged.
                        loadFinished = true;
                        if (isTimeOut) {
                            isTimeOut = false;
                            return;
                        }
                        isLoadingAd = false;
                        // Opens the four-hour window that isAdAvailable checks.
                        lastLoadTime = new Date().getTime();
                        notifyAdLoaded();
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

                        // setAdId keeps a single id, so the queue is empty after the first attempt
                        // and this failure goes to AdCenterManager rather than to loadSecondAd.
                        if (CollectionUtils.isEmpty(pendingIds))
                            AdCenterManager.getInstance().loadNextRewardedSponeAd(placement);
                        else
                            loadSecondAd();
                        EventTracker.getInstance().trackEvent("rewarded", currentAdId,
                                String.valueOf(loadAdError.getCode()), "admob");
                    }
                });
    }

    private void loadSecondAd() {
        Log.i("RewardedAd", "loadAd2.");
        // Called only with at least one id left, so remove(0) succeeds.
        currentAdId = pendingIds.remove(0);
        RewardedAd.load(context, currentAdId,
                new AdRequest.Builder().build(), new RewardedAdLoadCallback() {

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        Log.i("RewardedAd", "loadAd2, onAdLoaded = " + rewardedAd);
                        rewardedAd2 = rewardedAd;
                        rewardedAd2.setFullScreenContentCallback(fullScreenCallback);
                        // Clears loading and stamps the load time in the same way as the first
                        // attempt.
                        isLoadingAd = false;
                        lastLoadTime = new Date().getTime();
                        notifyAdLoaded();
                        EventTracker.getInstance().trackError("rewarded", currentAdId, "admob");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.i("RewardedAd", "loadAd2, onAdFailedToLoad = " + loadAdError);
                        isLoadingAd = false;

                        // An empty queue sends the placement to AdCenterManager. Otherwise the
                        // callback gets onAdFailedToLoad.
                        if (CollectionUtils.isEmpty(pendingIds))
                            AdCenterManager.getInstance().loadNextRewardedSponeAd(placement);
                        else
                            notifyLoadFailed();
                        EventTracker.getInstance().trackEvent("rewarded", currentAdId,
                                String.valueOf(loadAdError.getCode()), "admob");
                    }
                });
    }

    /**
     * A valid ad is reported as loaded at once, and a request in flight is reported as loading.
     * Otherwise the method flags loading and tries the first queued id.
     */
    public void loadRewardedAd() {
        Log.i("RewardedAd", "loadRewardedAd.");
        if (isAdAvailable()) {
            notifyAdLoaded();
            return;
        }

        Log.i("RewardedAd", "loadRewardedAd, isLoadingAd = " + isLoadingAd);
        if (isLoadingAd) {
            notifyAdLoading();
            return;
        }
        // Set before the request starts, so a repeat call made before the callback returns at the
        // loading check.
        isLoadingAd = true;
        notifyAdLoading();

        // An exception from starting the load passes to AdCenterManager, and isLoadingAd is
        // cleared.
        try {
            loadFirstAd();
        } catch (Exception e) {
            isLoadingAd = false;
            AdCenterManager.getInstance().loadNextRewardedSponeAd(placement);
        }
    }

    public void notifyAdClosed() {
        Log.i("RewardedAd", "onAdClosed.");
        if (callback != null) {
            callback.onAdClosed(placement);
        }
    }

    /**
     * One instance serves both slots. Clearing both on dismissal makes isAdAvailable false until
     * the next successful load.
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
            // A failed show is handled like a close: both slots are emptied and onAdClosed is
            // still sent.
            onAdDismissedFullScreenContent();
        }

        @Override
        public void onAdShowedFullScreenContent() {
            // Makes showRewardedAd ignore further calls until the ad is dismissed.
            isShowingAd = true;
            if (callback != null) {
                callback.onAdShowed();
            }
        }
    };

    public void setCallback(RewardedAdCallback callback) {
        this.callback = callback;
    }

    public RewardedAdManagerSecondary setPlacement(String placement) {
        this.placement = placement;
        return this;
    }

    /**
     * Returns without action while an ad is visible or no slot is filled. It shows in the activity
     * saved by the last loadAd with a non-null Activity.
     */
    public void showRewardedAd() {
        Log.i("RewardedAd", "showRewardedAd, isShowingAd = " + isShowingAd);
        if (isShowingAd) return;

        Log.i("RewardedAd", "showRewardedAd, rewardedAd1 = " + rewardedAd1);
        Log.i("RewardedAd", "showRewardedAd, rewardedAd2 = " + rewardedAd2);

        if (rewardedAd1 != null) {
            // With native ads enabled in AdCenterManager, RewardedDialogActivity is started with
            // the constant 5 instead of showing the first ad directly.
            if (AdCenterManager.getInstance().isNativeAdsEnabled()) {
                RewardedDialogActivity.start(activity, 5);
            } else {
                showFirstAd();
            }
        } else if (rewardedAd2 != null) {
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
     * Has no null check, so rewardedAd1 must be loaded first. Each reward amount goes to the
     * callback together with the placement.
     */
    public void showFirstAd() {
        rewardedAd1.show(activity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                Log.i("RewardedAd", "rewardedAd1, onUserEarnedReward.");
                notifyEarnedReward(rewardItem.getAmount());
            }
        });
    }

    /**
     * Each call discards the previous id, so the list never holds more than one.
     */
    public RewardedAdManagerSecondary setAdId(String adId) {
        adIds.clear();
        adIds.add(adId);
        return this;
    }

    /**
     * The timeout and finished flags are reset before the null check. A null activity leaves the
     * saved activity and the queue unchanged and starts no load.
     */
    public void loadAd(Activity activity) {
        isTimeOut = false;
        loadFinished = false;
        if (activity == null) {
            return;
        }
        this.activity = activity;

        // The queue is rebuilt from adIds each time, so a new load does not depend on what an
        // earlier load left behind.
        pendingIds.clear();
        pendingIds.addAll(adIds);
        loadRewardedAd();
    }

    public RewardedAdManagerSecondary init(Application application) {
        // RewardedAd.load uses this context, so init comes before loadAd.
        context = application.getApplicationContext();
        return this;
    }

    // A loaded ad counts as available for four hours.
    public boolean isAdAvailable() {
        // A lastLoadTime of 0 fails the window check, since the elapsed time then counts from the
        // epoch.
        return (rewardedAd1 != null || rewardedAd2 != null)
                && isRecentlyLoaded(4);
    }
}

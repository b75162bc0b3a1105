/*
 * Loads and shows one rewarded ad for a placement through a single shared instance, and reports
 * each stage to one RewardedAdCallback. Callers set it up with init, setAdId, setPlacement and
 * setCallback, then call loadAd with an Activity. loadAd copies the configured ids into a pending
 * queue and runs loadRewardedAd. A successful load fills rewardedAd1 or rewardedAd2, and a failure
 * with an empty queue passes the placement to AdCenterManager.loadNextRewardedSpfourAd.
 * showRewardedAd later plays whichever slot is filled, and the shared full-screen callback clears
 * both slots and the flags when the ad closes or fails to show.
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

public class RewardedAdManagerPrimary {

    /**
     * Created lazily by getInstance, so every field below is shared by all callers in the process.
     */
    private static RewardedAdManagerPrimary instance;
    private Context context;
    private Activity activity;
    /**
     * Epoch milliseconds of the last successful load. It is 0 until the first success and is not
     * reset when an ad is used.
     */
    private long lastLoadTime = 0;
    /**
     * Set while a request started by loadRewardedAd is in flight, so repeat load calls report
     * loading instead of sending a second request.
     */
    private boolean isLoadingAd;
    private RewardedAdCallback callback;
    private boolean isShowingAd;
    /**
     * Filled only by loadFirstAd's success callback. Both slots are set to null when an ad is
     * dismissed or fails to show.
     */
    private RewardedAd rewardedAd1;
    private RewardedAd rewardedAd2;
    /**
     * setAdId replaces this list with exactly one id.
     */
    private List<String> adIds = new ArrayList<>();
    /**
     * Refilled from adIds on each loadAd, and each load attempt takes its id from the front.
     */
    private List<String> pendingIds = new ArrayList<>();
    private String placement;
    private String currentAdId;
    /**
     * Read in both callbacks of the first attempt. When it is set, the result is dropped, the flag
     * is cleared and isLoadingAd stays true.
     */
    private boolean isTimeOut = false;
    private boolean loadFinished = false;

    private RewardedAdManagerPrimary() {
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
            // A new entity on each notification, whose only data is the current placement as its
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
     * Elapsed milliseconds since lastLoadTime are compared with hours times 3,600,000. For 4 hours
     * the limit is 14,400,000 ms, so an ad loaded at time t is no longer recent at t + 14,400,000.
     */
    private boolean isRecentlyLoaded(long hour) {
        return (new Date().getTime() - lastLoadTime < hour * 3600000);
    }


    /**
     * Synchronized, so two threads making the first call still share one instance.
     */
    public static synchronized RewardedAdManagerPrimary getInstance() {
        if (instance == null) {
            instance = new RewardedAdManagerPrimary();
        }
        return instance;
    }

    private void loadFirstAd() {
        Log.i("RewardedAd", "loadAd1.");
        // With an empty queue, remove(0) throws IndexOutOfBoundsException. loadRewardedAd catches
        // it, clears isLoadingAd and passes the placement to AdCenterManager.
        currentAdId = pendingIds.remove(0);
        AdCenterLog.info("admob rewarded start load currentAdId=" + currentAdId);
        RewardedAd.load(context, currentAdId,
                new AdRequest.Builder().build(), new RewardedAdLoadCallback() {

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        Log.i("RewardedAd", "loadAd1, onAdLoaded = " + rewardedAd);
                        rewardedAd1 = rewardedAd;
                        // The shared full-screen callback is attached before the ad can be shown,
                        // so closing it or a show failure resets this manager.
                        rewardedAd1.setFullScreenContentCallback(fullScreenCallback);
                        String mediationAdapterClassName = rewardedAd.getResponseInfo().getMediationAdapterClassName();
                        if (!TextUtils.isEmpty(mediationAdapterClassName)) {
                            AdCenterLog.info("admob rewarded onAdLoaded getMediationAdapterClassNamerewarded = " + mediationAdapterClassName + ", id = " + currentAdId);
                        } else {
                            AdCenterLog.info("admob rewarded onAdLoaded getMediationAdapterClassNamerewarded = null , id = " + currentAdId);
                        }

                        AdCenterLog.info("admob rewarded onAdLoaded isTimeOut=" + isTimeOut + ",currentAdId=" + currentAdId);
                        // When the timeout flag is set, the ad stays in rewardedAd1, but the
                        // loading flag, the timestamp and the loaded notification are all skipped.
                        loadFinished = true;
                        if (isTimeOut) {
                            isTimeOut = false;
                            return;
                        }
                        isLoadingAd = false;
                        // Starts the four-hour window checked by isAdAvailable.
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
                        // loadAd fills the queue from the single id that setAdId keeps, so the
                        // queue is empty once the first attempt has taken it. A first failure
                        // therefore goes to AdCenterManager.
                        if (CollectionUtils.isEmpty(pendingIds))
                            AdCenterManager.getInstance().loadNextRewardedSpfourAd(placement);
                        else
                            loadSecondAd();
                        EventTracker.getInstance().trackEvent("rewarded", currentAdId,
                                String.valueOf(loadAdError.getCode()), "admob");
                    }
                });
    }

    private void loadSecondAd() {
        Log.i("RewardedAd", "loadAd2.");
        // Reached only when the queue still holds an id, so remove(0) has an element to take.
        currentAdId = pendingIds.remove(0);
        RewardedAd.load(context, currentAdId,
                new AdRequest.Builder().build(), new RewardedAdLoadCallback() {

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        Log.i("RewardedAd", "loadAd2, onAdLoaded = " + rewardedAd);
                        rewardedAd2 = rewardedAd;
                        rewardedAd2.setFullScreenContentCallback(fullScreenCallback);
                        // A success on the second attempt clears loading and starts the
                        // availability window, just as the first attempt does.
                        isLoadingAd = false;
                        lastLoadTime = new Date().getTime();
                        notifyAdLoaded();
                        EventTracker.getInstance().trackError("rewarded", currentAdId, "admob");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.i("RewardedAd", "loadAd2, onAdFailedToLoad = " + loadAdError);
                        isLoadingAd = false;
                        // With an empty queue the placement goes to AdCenterManager. Otherwise
                        // only the callback hears of the failure.
                        if (CollectionUtils.isEmpty(pendingIds))
                            AdCenterManager.getInstance().loadNextRewardedSpfourAd(placement);
                        else
                            notifyLoadFailed();
                        EventTracker.getInstance().trackEvent("rewarded", currentAdId,
                                String.valueOf(loadAdError.getCode()), "admob");
                    }
                });
    }

    /**
     * A still-valid ad is reported as loaded at once, and an in-flight request is reported as
     * loading. Otherwise the method marks loading and starts the first attempt.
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
        // Set before the request, so a call that comes before the load callback sees the request
        // in flight.
        isLoadingAd = true;
        notifyAdLoading();

        // Any exception from starting the load goes to AdCenterManager. isLoadingAd is reset on
        // this path.
        try {
            loadFirstAd();
        } catch (Exception e) {
            isLoadingAd = false;
            AdCenterManager.getInstance().loadNextRewardedSpfourAd(placement);
        }
    }

    public void notifyAdClosed() {
        Log.i("RewardedAd", "onAdClosed.");
        if (callback != null) {
            callback.onAdClosed(placement);
        }
    }

    /**
     * Shared by both slots. Dismissal clears both ads, so isAdAvailable is false afterwards and a
     * new loadAd is needed.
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
            // A show failure is treated as a close, so the callback still gets onAdClosed and both
            // slots are emptied.
            onAdDismissedFullScreenContent();
        }

        @Override
        public void onAdShowedFullScreenContent() {
            // While this is true, showRewardedAd returns at once.
            isShowingAd = true;
            if (callback != null) {
                callback.onAdShowed();
            }
        }
    };

    public void setCallback(RewardedAdCallback callback) {
        this.callback = callback;
    }

    public RewardedAdManagerPrimary setPlacement(String placement) {
        this.placement = placement;
        return this;
    }

    /**
     * Does nothing while an ad is on screen or when both slots are empty. It uses the activity
     * stored by the last loadAd that received a non-null Activity.
     */
    public void showRewardedAd() {
        Log.i("RewardedAd", "showRewardedAd, isShowingAd = " + isShowingAd);
        if (isShowingAd) return;

        Log.i("RewardedAd", "showRewardedAd, rewardedAd1 = " + rewardedAd1);
        Log.i("RewardedAd", "showRewardedAd, rewardedAd2 = " + rewardedAd2);

        if (rewardedAd1 != null) {
            // When AdCenterManager reports native ads enabled, the first ad is not shown here.
            // RewardedDialogActivity is started instead with the constant 8.
            if (AdCenterManager.getInstance().isNativeAdsEnabled()) {
                RewardedDialogActivity.start(activity, 8);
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
     * There is no null check, so rewardedAd1 must be loaded before this is called. Each reward
     * amount is passed on with the current placement.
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
     * Replaces rather than appends, so after any number of calls only the last id remains.
     */
    public RewardedAdManagerPrimary setAdId(String adId) {
        adIds.clear();
        adIds.add(adId);
        return this;
    }

    /**
     * The timeout and finished flags are reset even for a null activity, but then nothing loads
     * and the stored activity and queue are left as they were.
     */
    public void loadAd(Activity activity) {
        isTimeOut = false;
        loadFinished = false;
        if (activity == null) {
            return;
        }
        this.activity = activity;

        // The queue is rebuilt on each call, so every load starts from the configured ids.
        pendingIds.clear();
        pendingIds.addAll(adIds);
        loadRewardedAd();
    }

    public RewardedAdManagerPrimary init(Application application) {
        // Every RewardedAd.load call uses this application context, so init comes before loadAd.
        context = application.getApplicationContext();
        return this;
    }

    // A loaded ad counts as available for four hours.
    public boolean isAdAvailable() {
        // When lastLoadTime is still 0 the window check fails, because the elapsed time counts
        // from the epoch.
        return (rewardedAd1 != null || rewardedAd2 != null)
                && isRecentlyLoaded(4);
    }
}

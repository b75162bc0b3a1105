/*
 * Loads and shows an AppLovin MAX rewarded ad through a lazily created singleton, and reports each
 * stage to one RewardedAdCallback. Callers set the ID with setAdIds and the tag with
 * setPlacementId, set the callback with setCallback, and then call loadWithActivity. That call
 * copies the configured IDs into a queue and hands off to loadRewardedAd. loadAd takes the next
 * queued ID, creates the MaxRewardedAd and installs a listener that updates the shared flags and
 * forwards SDK events. When a load fails and no IDs are left, control moves on to
 * AdCenterManager's standard rewarded loader.
 */
package ads.applovin.interstitial;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.vt.lib.adcenter.AdCenterManager;
import com.vt.lib.adcenter.entity.AdEntity;
import com.vt.lib.adcenter.entity.ApplovinRewardedAdEntity;

import app.ads.log.AdCenterLog;
import app.ads.log.CollectionUtils;
import app.analytics.EventTracker;
import callback.RewardedAdCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ApplovinRewardedAdFallbackLoader {
    private String placementId;
    private Activity activity;
    private Context appContext;
    /**
     * True from the moment loadRewardedAd starts a load until a load result is accepted or the ad
     * is displayed or fails to display; while true, loadRewardedAd only reports onAdLoading.
     */
    private boolean isLoadingAd = false;
    /**
     * Set by showAd just before the SDK show call and cleared by onAdDisplayed or
     * onAdDisplayFailed; while true, showAd does nothing.
     */
    private boolean isShowingAd = false;
    private RewardedAdCallback callback;

    private MaxRewardedAd rewardedAd;
    /**
     * Epoch milliseconds of the last accepted load, written only in onAdLoaded.
     */
    private long lastLoadTime = 0;
    /**
     * After setAdIds this holds exactly one ID, which loadWithActivity copies into pendingAdIds.
     */
    private List<String> configuredAdIds = new ArrayList<>();
    private String secondaryPlacement;
    /**
     * Consumed from the front by loadAd; it must hold at least one ID then, because remove(0) on
     * an empty list throws IndexOutOfBoundsException.
     */
    private List<String> pendingAdIds = new ArrayList<>();
    private String currentAdId;
    /**
     * When true, the next load result is logged and discarded and the flag is cleared;
     * loadWithActivity resets it to false.
     */
    private boolean isTimeOut = false;
    private boolean loadFinished = false;

    /**
     * Every caller shares this one object, so the callback, flags and ad reference are common to
     * all of them.
     */
    private static ApplovinRewardedAdFallbackLoader instance;

    public static synchronized ApplovinRewardedAdFallbackLoader getInstance() {
        if (instance == null) {
            instance = new ApplovinRewardedAdFallbackLoader();
        }
        return instance;
    }

    private ApplovinRewardedAdFallbackLoader() {
    }

    private void notifyAdLoading() {
        Log.i("RewardedAd", "onAdLoading.");
        if (callback != null) {
            callback.onAdLoading();
        }
    }

    /**
     * Starts one load for the next queued ID; the listener installed here drives every later flag
     * change and callback for that ad.
     */
    private void loadAd() {
        Log.i("RewardedAd", "loadAd1.");
        currentAdId = pendingAdIds.remove(0);
        AdCenterLog.info("applovin rewarded start load currentAdId=" + currentAdId);
        // Uses the activity stored by loadWithActivity, which must have run first.
        rewardedAd = MaxRewardedAd.getInstance(currentAdId, activity);
        rewardedAd.setListener(new MaxRewardedAdListener() {
            // A failed display clears the ad and both flags, so the next loadRewardedAd starts
            // over; the caller sees this as a close.
            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError e) {
                isShowingAd = false;
                rewardedAd = null;
                isLoadingAd = false;
                notifyAdClosed();
            }

            // Once the ad is on screen the reference is dropped and the flags are cleared, so
            // isReady turns false and a later loadRewardedAd begins a fresh load.
            @Override
            public void onAdDisplayed(final MaxAd ad) {
                isShowingAd = false;
                rewardedAd = null;
                isLoadingAd = false;
                if (callback != null) {
                    callback.onAdLoading();
                }
            }

            // On close the callback gets onAdClosed and then onRewardEarned with amount 0, in that
            // order; the SDK's amount arrives separately through onUserRewarded.
            @Override
            public void onAdHidden(final MaxAd ad) {
                if (callback != null)
                    callback.onAdClosed(placementId);
                if (callback != null)
                    callback.onRewardEarned(0, placementId);
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                Log.i("RewardedAd", "loadAd1, onAdFailedToLoad = " + error);
                AdCenterLog.info("applovin rewarded adapter onAdLoadFailed id=" + currentAdId + ",error = " + error.toString());
                AdCenterLog.info("applovin rewarded onAdFailedToLoad isTimeOut=" + isTimeOut + ",loadAdError=" + error.toString());
                loadFinished = true;
                // A result that arrives after the load timed out is ignored.
                if (isTimeOut) {
                    isTimeOut = false;
                    return;
                }
                isLoadingAd = false;
                // Example: with configuredAdIds [A], loadAd removes A and leaves the queue empty,
                // so a failure passes placementId to AdCenterManager's standard rewarded loader;
                // only a non-empty queue reaches notifyAdFailedToLoad.
                if (CollectionUtils.isEmpty(pendingAdIds)) {
                    AdCenterManager.getInstance().loadNextRewardedStandardAd(placementId);
                } else {
                    notifyAdFailedToLoad();
                }
                EventTracker.getInstance().trackEvent("rewarded", currentAdId, String.valueOf(error.getCode()), "applovin");
            }

            @Override
            public void onAdLoaded(final MaxAd ad) {
                Log.i("RewardedAd", "loadAd1, onAdLoaded = " + rewardedAd);

                // The network name is read only for logging, so any exception is caught here and
                // the success path below still runs.
                try {
                    String networkName = ad.getNetworkName();
                    if (!TextUtils.isEmpty(networkName)) {
                        AdCenterLog.info("applovin rewarded adapter onAdLoaded getNetworkName = " + networkName + ", id = " + currentAdId);
                    } else {
                        AdCenterLog.info("applovin rewarded adapter onAdLoaded getNetworkName = null , id = " + currentAdId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AdCenterLog.info("applovin rewarded onAdLoaded isTimeOut=" + isTimeOut + ",currentAdId=" + currentAdId);
                loadFinished = true;
                // A result that arrives after the load timed out is ignored.
                if (isTimeOut) {
                    isTimeOut = false;
                    return;
                }
                isLoadingAd = false;
                lastLoadTime = (new Date()).getTime();
                notifyAdLoaded();
                EventTracker.getInstance().trackError("rewarded", currentAdId, "applovin");
            }

            @Override
            public void onAdClicked(final MaxAd ad) {

            }

            @Override
            public void onRewardedVideoStarted(final MaxAd ad) {

            }

            @Override
            public void onRewardedVideoCompleted(final MaxAd ad) {

            }

            @Override
            public void onUserRewarded(final MaxAd ad, final MaxReward reward) {
                Log.i("RewardedAd", "rewardedAd1, onUserEarnedReward.");
                notifyRewardEarned(reward.getAmount());
            }
        });
        // The listener is attached before the load request, so it receives every event of this
        // load.
        rewardedAd.loadAd();
    }

    private void notifyRewardEarned(final int rewardAmount) {
        Log.i("RewardedAd", "onEarnedReward.");
        if (callback != null) {
            callback.onRewardEarned(rewardAmount, placementId);
        }
    }

    private void notifyAdClosed() {
        Log.i("RewardedAd", "onAdClosed.");
        if (callback != null) {
            callback.onAdClosed(placementId);
        }
    }

    private void notifyAdFailedToLoad() {
        Log.i("RewardedAd", "onAdFailedToLoad.");
        if (callback != null) {
            callback.onAdFailedToLoad();
        }
    }

    /**
     * A new entity tagged with placementId is built on each call; none is built when no callback
     * is set.
     */
    private void notifyAdLoaded() {
        Log.i("RewardedAd", "onAdLoaded.");
        if (callback != null) {
            AdEntity applovinRewardedAdEntity = new ApplovinRewardedAdEntity();
            applovinRewardedAdEntity.setRewardedType(placementId);
            callback.onAdLoaded(applovinRewardedAdEntity);
        }
    }

    public void setCallback(RewardedAdCallback callback) {
        this.callback = callback;
    }

    public ApplovinRewardedAdFallbackLoader setPlacementId(String placementId) {
        this.placementId = placementId;
        return this;
    }

    /**
     * Shows only when nothing is showing and isReady is true; otherwise the call returns without
     * any callback.
     */
    public void showAd(String placement) {
        Log.i("RewardedAd", "showRewardedAd, isShowingAd = " + isShowingAd);
        if (isShowingAd) {
            return;
        }

        Log.i("RewardedAd", "showRewardedAd, rewardedAd = " + rewardedAd);
        if (isReady()) {
            isShowingAd = true;
            // A non-empty placement goes to the SDK show call; a null or empty one uses the
            // no-argument show.
            if (!TextUtils.isEmpty(placement)) {
                rewardedAd.showAd(placement);
                AdCenterLog.info("applovin interstitial show placement = " + placement);
            } else {
                rewardedAd.showAd();
                AdCenterLog.info("applovin interstitial show placement is null");
            }
        }
    }

    /**
     * Replaces any earlier IDs with the single configuredId; it must run before loadWithActivity,
     * or the queue built there is empty.
     */
    public ApplovinRewardedAdFallbackLoader setAdIds(String configuredId, String secondaryPlacement) {
        this.configuredAdIds.clear();
        this.configuredAdIds.add(configuredId);
        this.secondaryPlacement = secondaryPlacement;
        return this;
    }

    /**
     * Clears both flags even for a null activity, then refills the queue from configuredAdIds so
     * each call starts again from the configured ID.
     */
    public void loadWithActivity(Activity activity) {
        isTimeOut = false;
        loadFinished = false;
        if (activity == null) {
            return;
        }
        this.activity = activity;
        pendingAdIds.clear();
        pendingAdIds.addAll(this.configuredAdIds);
        loadRewardedAd();
    }

    public ApplovinRewardedAdFallbackLoader setApplication(Application application) {
        appContext = application.getApplicationContext();
        return this;
    }

    /**
     * Needs both a live reference and the SDK's ready state; after a display or a failed display
     * the reference is null, so this is false.
     */
    public boolean isReady() {
        return rewardedAd != null && rewardedAd.isReady();
    }

    /**
     * Order matters: a ready ad is reported as loaded with no new request, and a load in flight is
     * reported as still loading. Only otherwise is isLoadingAd set before loadAd, so a re-entrant
     * call takes the second branch.
     */
    public void loadRewardedAd() {
        Log.i("RewardedAd", "loadRewardedAd.");
        if (isReady()) {
            notifyAdLoaded();
            return;
        }
        Log.i("RewardedAd", "loadRewardedAd, isLoadingAd = " + isLoadingAd);
        if (isLoadingAd) {
            notifyAdLoading();
            return;
        }
        isLoadingAd = true;
        notifyAdLoading();
        loadAd();
    }
}

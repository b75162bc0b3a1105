/*
 * Loads and shows an AppLovin MAX rewarded ad through its own lazily created singleton, and passes
 * each stage to one RewardedAdCallback. Configuration comes from setAdIds, setPlacementId and
 * setCallback, and loadWithActivity starts the work by filling the ID queue and calling
 * loadRewardedAd. loadAd pops the next ID, obtains the MaxRewardedAd and installs the listener
 * that changes the shared flags and notifies the callback. If a load fails with the queue empty,
 * the placement is handed to AdCenterManager's Sptwo rewarded loader.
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

public class ApplovinRewardedAdLoader {
    private String placementId;
    private Activity activity;
    private Context appContext;
    /**
     * Set when loadRewardedAd starts a request and cleared when a result is accepted or the ad is
     * displayed or fails to display; while set, new load requests only report onAdLoading.
     */
    private boolean isLoadingAd = false;
    /**
     * Guards showAd against a second show; set just before the SDK show call and cleared by the
     * display callbacks.
     */
    private boolean isShowingAd = false;
    private RewardedAdCallback callback;

    private MaxRewardedAd rewardedAd;
    /**
     * Epoch milliseconds of the most recent accepted load; only onAdLoaded writes it.
     */
    private long lastLoadTime = 0;
    /**
     * Holds exactly the one ID given to setAdIds, copied into pendingAdIds on every
     * loadWithActivity.
     */
    private List<String> configuredAdIds = new ArrayList<>();
    private String secondaryPlacement;
    /**
     * loadAd removes its head, so the queue must be non-empty when loadAd runs or remove(0) throws
     * IndexOutOfBoundsException.
     */
    private List<String> pendingAdIds = new ArrayList<>();
    private String currentAdId;
    /**
     * While true, the next load result is discarded after logging and the flag is cleared.
     */
    private boolean isTimeOut = false;
    private boolean loadFinished = false;

    /**
     * Shared by every caller, together with its callback, flags and ad reference.
     */
    private static ApplovinRewardedAdLoader instance;

    public static synchronized ApplovinRewardedAdLoader getInstance() {
        if (instance == null) {
            instance = new ApplovinRewardedAdLoader();
        }
        return instance;
    }

    private ApplovinRewardedAdLoader() {
    }

    private void notifyAdLoading() {
        Log.i("RewardedAd", "onAdLoading.");
        if (callback != null) {
            callback.onAdLoading();
        }
    }

    /**
     * Issues one load for the head of the queue; everything that happens to this ad afterwards
     * flows through the listener set here.
     */
    private void loadAd() {
        Log.i("RewardedAd", "loadAd1.");
        currentAdId = pendingAdIds.remove(0);
        AdCenterLog.info("applovin rewarded start load currentAdId=" + currentAdId);
        // Relies on the activity stored by loadWithActivity.
        rewardedAd = MaxRewardedAd.getInstance(currentAdId, activity);
        rewardedAd.setListener(new MaxRewardedAdListener() {
            // A display failure drops the ad and both flags and is reported to the callback as a
            // close, so a new load is possible.
            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError e) {
                isShowingAd = false;
                rewardedAd = null;
                isLoadingAd = false;
                notifyAdClosed();
            }

            // The reference is dropped as soon as the ad appears, so isReady becomes false and the
            // next loadRewardedAd requests a new ad.
            @Override
            public void onAdDisplayed(final MaxAd ad) {
                isShowingAd = false;
                rewardedAd = null;
                isLoadingAd = false;
                if (callback != null) {
                    callback.onAdLoading();
                }
            }

            // The callback receives onAdClosed first and then onRewardEarned with amount 0; the
            // SDK's amount comes separately through onUserRewarded.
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
                // Example: configuredAdIds [B] becomes an empty queue once loadAd removes B, so a
                // failure hands placementId to the Sptwo loader; notifyAdFailedToLoad runs only
                // while IDs remain.
                if (CollectionUtils.isEmpty(pendingAdIds)) {
                    AdCenterManager.getInstance().loadNextRewardedSptwoAd(placementId);
                } else {
                    notifyAdFailedToLoad();
                }
                EventTracker.getInstance().trackEvent("rewarded", currentAdId, String.valueOf(error.getCode()), "applovin");
            }

            @Override
            public void onAdLoaded(final MaxAd ad) {
                Log.i("RewardedAd", "loadAd1, onAdLoaded = " + rewardedAd);

                // Reading the network name is for logging only; an exception there is caught, so
                // the code below still marks the load finished.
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
        // The listener is set before the request starts, so no event of this load is missed.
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
     * A fresh entity carrying placementId is made on each call; nothing is built when the callback
     * is null.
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

    public ApplovinRewardedAdLoader setPlacementId(String placementId) {
        this.placementId = placementId;
        return this;
    }

    /**
     * Returns without any callback if an ad is already showing or none is ready.
     */
    public void showAd(String placement) {
        Log.i("RewardedAd", "showRewardedAd, isShowingAd = " + isShowingAd);
        if (isShowingAd) {
            return;
        }

        Log.i("RewardedAd", "showRewardedAd, rewardedAd = " + rewardedAd);
        if (isReady()) {
            isShowingAd = true;
            // A non-empty placement is passed to the SDK show call; null or empty falls back to
            // the plain show.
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
     * Any earlier IDs are discarded; call this before loadWithActivity so the queue it fills is
     * not empty.
     */
    public ApplovinRewardedAdLoader setAdIds(String configuredId, String secondaryPlacement) {
        this.configuredAdIds.clear();
        this.configuredAdIds.add(configuredId);
        this.secondaryPlacement = secondaryPlacement;
        return this;
    }

    /**
     * Each call rebuilds the queue from configuredAdIds and stores the activity that loadAd needs,
     * then defers to loadRewardedAd.
     */
    public void loadWithActivity(Activity activity) {
        // The flags are reset even when activity is null and the call returns early.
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

    public ApplovinRewardedAdLoader setApplication(Application application) {
        appContext = application.getApplicationContext();
        return this;
    }

    /**
     * False once the reference is null, which happens after any display or display failure, and
     * false while the SDK reports the ad as not ready.
     */
    public boolean isReady() {
        return rewardedAd != null && rewardedAd.isReady();
    }

    /**
     * A ready ad is reported as loaded without a new request, and a load in flight only repeats
     * onAdLoading. Otherwise isLoadingAd is set before loadAd, so a nested call sees the load as
     * already running.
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

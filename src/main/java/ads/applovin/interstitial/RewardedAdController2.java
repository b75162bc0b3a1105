/*
 * Drives one AppLovin MAX rewarded ad unit through load, show and reward, and relays each stage to
 * one RewardedAdCallback. Callers take the shared instance and call setAdIds, setRewardPlacement
 * and setCallback. They then call startLoading with an Activity, which queues the configured id
 * and runs loadRewardedAd. That method reports a ready ad, reports a load in progress, or starts
 * loadNextAd, whose listener updates the shared isLoadingAd, isShowingAd and rewardedAd fields and
 * forwards events. showRewardedAd plays only an ad that isReady reports as loaded, and a load
 * failure with no ids left goes to AdCenterManager instead of the callback.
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

import callback.RewardedAdCallback;
import app.ads.log.AdCenterLog;
import app.ads.log.CollectionUtils;
import app.analytics.EventTracker;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RewardedAdController2 {

    private static RewardedAdController2 instance;

    /**
     * Null before the first load and after the ad is displayed or fails to display, which makes
     * isAdReady false.
     */
    private MaxRewardedAd rewardedAd;
    private Context context;
    private Activity activity;

    /**
     * Set when loadRewardedAd starts a load and cleared by the load, display or display-failure
     * callbacks; while it is set, loadRewardedAd only reports loading.
     */
    private boolean isLoadingAd;
    private boolean isShowingAd;
    private String adId;

    /**
     * The listener reads this when each event fires, so changing it after a load changes what
     * later callbacks and AdCenterManager reports carry.
     */
    private String rewardPlacement;
    private String customData;

    private List<String> pendingAdIds = new ArrayList<>();
    private List<String> adIdList = new ArrayList<>();

    private long lastLoadTime = 0;

    private RewardedAdCallback callback;

    private boolean isTimeOut = false;

    private boolean loadCallbackReceived = false;


    private RewardedAdController2() {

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
            callback.onEarnedReward(amount, rewardPlacement);
        }
    }

    /**
     * Synchronized so that concurrent first calls still build a single instance.
     */
    public static synchronized RewardedAdController2 getInstance() {
        if (instance == null) {
            instance = new RewardedAdController2();
        }
        return instance;
    }


    /**
     * Takes the first pending id, builds its MAX ad with the stored activity, attaches a new
     * listener and starts the load. The pending list must not be empty, since remove(0) on an
     * empty list throws IndexOutOfBoundsException; this happens if setAdIds was never called.
     */
    private void loadNextAd() {
        Log.i("RewardedAd", "loadAd1.");
        adId = pendingAdIds.remove(0);
        AdCenterLog.info("applovin rewarded start load currentAdId=" + adId);
        rewardedAd = MaxRewardedAd.getInstance(adId, activity);
        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                Log.i("RewardedAd", "loadAd1, onAdLoaded = " + rewardedAd);

                // The network name is only logged, so an exception here is printed and the load
                // result is still handled below.
                try {
                    String networkName = ad.getNetworkName();
                    if (!TextUtils.isEmpty(networkName)) {
                        AdCenterLog.info("applovin rewarded adapter onAdLoaded getNetworkName = " + networkName + ", id = " + adId);
                    } else {
                        AdCenterLog.info("applovin rewarded adapter onAdLoaded getNetworkName = null , id = " + adId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                AdCenterLog.info("applovin rewarded onAdLoaded isTimeOut=" + isTimeOut + ",currentAdId=" + adId);
                loadCallbackReceived = true;
                // A load that already timed out is ignored
                if (isTimeOut) {
                    isTimeOut = false;
                    return;
                }

                isLoadingAd = false;
                lastLoadTime = new Date().getTime();
                notifyAdLoaded();

                EventTracker.getInstance().trackError("rewarded", adId, "applovin");
            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                Log.i("RewardedAd", "rewardedAd1, onUserEarnedReward.");
                notifyEarnedReward(reward.getAmount());
            }

            // Once the ad is on screen it is dropped: rewardedAd becomes null, both flags reset,
            // and the callback gets onAdLoading.
            @Override
            public void onAdDisplayed(MaxAd ad) {
                isShowingAd = false;
                rewardedAd = null;
                isLoadingAd = false;
                if (callback != null) {
                    callback.onAdLoading();
                }
            }

            // Closing sends onAdClosed and then onEarnedReward with amount 0, both with the
            // current placement.
            @Override
            public void onAdHidden(MaxAd ad) {
                if (callback != null) {
                    callback.onAdClosed(rewardPlacement);
                }
                if (callback != null) {
                    callback.onEarnedReward(0, rewardPlacement);
                }
            }

            // With setAdIds("A", ...) the queue is ["A"] and loadNextAd empties it. A failure of
            // "A" therefore goes to AdCenterManager.onRewardedAdLoadFailed with the placement, and
            // the callback gets no onAdFailedToLoad; the callback hears of failures only while ids
            // remain.
            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Log.i("RewardedAd", "loadAd1, onAdFailedToLoad = " + error);
                AdCenterLog.info("applovin rewarded adapter onAdLoadFailed id=" + adId + ",error = " + error.toString());
                AdCenterLog.info("applovin rewarded onAdFailedToLoad isTimeOut=" + isTimeOut + ",loadAdError=" + error.toString());

                loadCallbackReceived = true;
                if (isTimeOut) {
                    isTimeOut = false;
                    return;
                }

                isLoadingAd = false;

                if (CollectionUtils.isEmpty(pendingAdIds)) {
                    AdCenterManager.getInstance().onRewardedAdLoadFailed(rewardPlacement);
                } else {
                    notifyAdFailedToLoad();
                }

                EventTracker.getInstance().trackEvent("rewarded", adId, String.valueOf(error.getCode()), "applovin");
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                isShowingAd = false;
                rewardedAd = null;
                isLoadingAd = false;
                notifyAdClosed();
            }

            @Override
            public void onAdClicked(MaxAd ad) { }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) { }
            @Override
            public void onRewardedVideoStarted(MaxAd ad) { }
        });

        rewardedAd.loadAd();
    }

    private void notifyAdClosed() {
        Log.i("RewardedAd", "onAdClosed.");
        if (callback != null) {
            callback.onAdClosed(rewardPlacement);
        }
    }

    private void notifyAdFailedToLoad() {
        Log.i("RewardedAd", "onAdFailedToLoad.");
        if (callback != null) {
            callback.onAdFailedToLoad();
        }
    }

    private void notifyAdLoaded() {
        Log.i("RewardedAd", "onAdLoaded.");
        if (callback != null) {
            AdEntity adEntity = new ApplovinRewardedAdEntity();
            adEntity.setRewardedType(rewardPlacement);
            callback.onAdLoaded(adEntity);
        }
    }

    public void setCallback(RewardedAdCallback callback) {
        this.callback = callback;
    }

    public RewardedAdController2 setRewardPlacement(String rewardPlacement) {
        this.rewardPlacement = rewardPlacement;
        return this;
    }

    /**
     * A non-empty placement goes to MAX as the show placement, and a null or empty one shows
     * without one. When no ad is ready, nothing happens and no callback fires.
     */
    public void showRewardedAd(String placement) {
        Log.i("RewardedAd", "showRewardedAd, isShowingAd = " + isShowingAd);
        if (isShowingAd) return;
        Log.i("RewardedAd", "showRewardedAd, rewardedAd = " + rewardedAd);

        if (isAdReady()) {
            isShowingAd = true;
            if (!TextUtils.isEmpty(placement)) {
                rewardedAd.showAd(placement);
                AdCenterLog.info("applovin interstitial show placement = " + placement);
            } else {
                rewardedAd.showAd();
                AdCenterLog.info("applovin interstitial show placement is null");
            }
        }
    }

    public RewardedAdController2 setAdIds(String adId, String customData) {
        adIdList.clear();
        adIdList.add(adId);
        this.customData = customData;
        return this;
    }

    /**
     * Both flags are reset before the null check, so a null activity clears them but loads
     * nothing; otherwise the queue is rebuilt from adIdList, dropping leftover ids.
     */
    public void startLoading(Activity activity) {
        isTimeOut = false;
        loadCallbackReceived = false;
        if (null == activity) return;
        this.activity = activity;
        pendingAdIds.clear();
        pendingAdIds.addAll(adIdList);
        loadRewardedAd();
    }

    public RewardedAdController2 init(Application application) {
        this.context = application.getApplicationContext();
        return this;
    }

    public boolean isAdReady() {
        return rewardedAd != null && rewardedAd.isReady();
    }

    /**
     * A ready ad is re-announced through onAdLoaded with a new entity, a running load is answered
     * with onAdLoading, and only otherwise does a load start. isLoadingAd is set first so that a
     * call made meanwhile takes the second branch.
     */
    public void loadRewardedAd() {
        Log.i("RewardedAd", "loadRewardedAd.");
        if (isAdReady()) {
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

        loadNextAd();
    }
}

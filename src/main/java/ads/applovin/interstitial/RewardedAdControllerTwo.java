/*
 * Runs the load cycle for one AppLovin MAX rewarded unit behind a shared singleton and reports
 * each step to a RewardedAdCallback. A caller configures the instance with setAdIds,
 * setRewardPlacement and setCallback, then calls startLoading with an Activity. loadRewardedAd and
 * loadNextAd start the load and register a listener that receives the load and display events.
 * When a load fails with no ids left, AdCenterManager.onRewardedAdTwoLoadFailed is told instead of
 * the callback. Display or display failure drops the ad, so isAdReady is false until another load
 * completes.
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

public class RewardedAdControllerTwo {

    private static RewardedAdControllerTwo instance;

    /**
     * The last ad built by loadNextAd, set to null by the display and display-failure callbacks.
     */
    private MaxRewardedAd rewardedAd;
    private Context context;
    private Activity activity;

    /**
     * Guards loadRewardedAd against starting a second load while one is running.
     */
    private boolean isLoadingAd;
    private boolean isShowingAd;
    private String adId;

    /**
     * Sent with every callback and failure report, and read at event time rather than at load
     * time.
     */
    private String rewardPlacement;
    private String customData;

    private List<String> pendingAdIds = new ArrayList<>();
    /**
     * Holds exactly one id after setAdIds; startLoading copies it into pendingAdIds, so this list
     * itself is never consumed.
     */
    private List<String> adIdList = new ArrayList<>();

    private long lastLoadTime = 0;

    private RewardedAdCallback callback;

    private boolean isTimeOut = false;

    private boolean loadCallbackReceived = false;


    private RewardedAdControllerTwo() {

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
     * Synchronized lazy creation, so concurrent first calls share one instance.
     */
    public static synchronized RewardedAdControllerTwo getInstance() {
        if (instance == null) {
            instance = new RewardedAdControllerTwo();
        }
        return instance;
    }


    /**
     * Example: after setAdIds("A", ...) and startLoading, the queue ["A"] becomes [] and adId is
     * "A". The queue must hold an id on entry, because remove(0) on an empty list throws
     * IndexOutOfBoundsException.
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

                // The network name is only logged, so an exception is printed and the result is
                // still handled below.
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

                // Cleared before notifying so the callback can react to the loaded ad at once.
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

            @Override
            public void onAdDisplayed(MaxAd ad) {
                isShowingAd = false;
                rewardedAd = null;
                isLoadingAd = false;
                if (callback != null) {
                    callback.onAdLoading();
                }
            }

            // Sends onAdClosed and then onEarnedReward with amount 0, both with the current
            // placement.
            @Override
            public void onAdHidden(MaxAd ad) {
                if (callback != null) {
                    callback.onAdClosed(rewardPlacement);
                }
                if (callback != null) {
                    callback.onEarnedReward(0, rewardPlacement);
                }
            }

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

                // The queue is empty once the only configured id has been tried, so the normal
                // single-id failure reaches AdCenterManager rather than onAdFailedToLoad.
                if (CollectionUtils.isEmpty(pendingAdIds)) {
                    AdCenterManager.getInstance().onRewardedAdTwoLoadFailed(rewardPlacement);
                } else {
                    notifyAdFailedToLoad();
                }

                EventTracker.getInstance().trackEvent("rewarded", adId, String.valueOf(error.getCode()), "applovin");
            }

            // Resets state as a display would but reports onAdClosed, so the caller sees the ad
            // end even when it never showed.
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

    /**
     * A new ApplovinRewardedAdEntity is built per call and tagged with the placement; nothing
     * happens without a callback.
     */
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

    public RewardedAdControllerTwo setRewardPlacement(String rewardPlacement) {
        this.rewardPlacement = rewardPlacement;
        return this;
    }

    public RewardedAdControllerTwo setAdIds(String adId, String customData) {
        adIdList.clear();
        adIdList.add(adId);
        this.customData = customData;
        return this;
    }

    /**
     * Flags are reset before the null check, so a null activity clears them and loads nothing;
     * otherwise leftover queued ids are dropped and the list is rebuilt from adIdList.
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

    public RewardedAdControllerTwo init(Application application) {
        this.context = application.getApplicationContext();
        return this;
    }

    /**
     * Needs both a built ad and MAX's isReady, so it is false before any load and after display.
     */
    public boolean isAdReady() {
        return rewardedAd != null && rewardedAd.isReady();
    }

    /**
     * A ready ad is re-announced with onAdLoaded and a running load gets onAdLoading. Otherwise
     * the flag is set before loadNextAd, so calls made meanwhile take the loading branch.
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

/*
 * Keeps a single AppLovin MAX rewarded ad per process behind a lazy singleton, and forwards load,
 * show and reward events to one RewardedAdCallback. Configuration calls (setScene,
 * setAdIdAndPlacement, setListener) come first. prepareAndLoad then fills the pending id queue and
 * calls loadRewardedAd, which either reports an existing ready ad or pulls the next id through
 * loadAdFromQueue. The SDK listener created there updates the shared isLoading, isShowing and
 * rewardedAd state that isAdReady and showAd read. If a load fails and no ids remain,
 * AdCenterManager is asked to load its next ad for the scene.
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

public class RewardedAdLoader {
    /**
     * Created on first use by getInstance and reused afterwards.
     */
    private static RewardedAdLoader instance;

    private MaxRewardedAd rewardedAd;
    private boolean isLoading;
    private boolean isShowing;
    private Context context;
    private long lastLoadTime = 0L;
    private String scene;
    /**
     * Holds zero or one id, because setAdIdAndPlacement clears it before adding.
     */
    private List<String> adIds = new ArrayList<>();
    private String placement;
    private Activity activity;
    /**
     * Copy of adIds that loadAdFromQueue drains from index 0.
     */
    private List<String> pendingAdIds = new ArrayList<>();
    private String currentAdId;
    private RewardedAdCallback listener;
    /**
     * Set means the next load result is swallowed once; prepareAndLoad clears it.
     */
    private boolean isTimedOut = false;
    private boolean hasLoadResult = false;

    private RewardedAdLoader() {
    }

    /**
     * Synchronized so that concurrent first calls share one instance.
     */
    public static synchronized RewardedAdLoader getInstance() {
        if (instance == null) {
            instance = new RewardedAdLoader();
        }
        return instance;
    }

    /**
     * Requires a non-empty queue, since remove(0) on an empty list throws
     * IndexOutOfBoundsException, and an activity already stored by prepareAndLoad. Example: with
     * queue ["unitB"], currentAdId becomes "unitB" and the queue becomes empty before the SDK
     * request starts.
     */
    private void loadAdFromQueue() {
        Log.i("RewardedAd", "loadAd1.");
        currentAdId = pendingAdIds.remove(0);
        AdCenterLog.info("applovin rewarded start load currentAdId=" + currentAdId);
        rewardedAd = MaxRewardedAd.getInstance( currentAdId, activity );
        rewardedAd.setListener( new MaxRewardedAdListener() {

            @Override
            public void onAdLoaded(MaxAd ad) {
                Log.i("RewardedAd", "loadAd1, onAdLoaded = " + rewardedAd);
                // Reading the network name is for logging only; a thrown exception is printed and
                // does not stop the handling below.
                try {
                    String networkName = ad.getNetworkName();
                    if (!TextUtils.isEmpty(networkName)) {
                        AdCenterLog.info("applovin rewarded adapter onAdLoaded getNetworkName = " + networkName + ", id = " + currentAdId);
                     } else {
                        AdCenterLog.info("applovin rewarded adapter onAdLoaded getNetworkName = null , id = " + currentAdId);
                     }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

                AdCenterLog.info("applovin rewarded onAdLoaded isTimeOut=" + isTimedOut + ",currentAdId=" + currentAdId);
                hasLoadResult = true;
                // After a timeout, the late result clears the flag and returns, with no listener
                // callback and isLoading left as it was.
                if (isTimedOut) {
                    isTimedOut = false;
                    return;
                }

                isLoading = false;
                // Load time in epoch milliseconds.
                lastLoadTime = new Date().getTime();

                notifyAdLoaded();
                EventTracker.getInstance().trackError("rewarded", currentAdId, "applovin");
            }

            // Once the queue is empty, the failure is passed to AdCenterManager with the scene
            // instead of the listener; while ids remain, the listener gets onAdFailedToLoad. A
            // single queued id leaves the queue empty by now, so AdCenterManager takes it.
            @Override
            public void onAdLoadFailed(String adUnitId, MaxError loadAdError) {
                Log.i("RewardedAd", "loadAd1, onAdFailedToLoad = " + loadAdError);
                AdCenterLog.info("applovin rewarded adapter onAdLoadFailed id=" + currentAdId + ",error = " + loadAdError.toString());
                AdCenterLog.info("applovin rewarded onAdFailedToLoad isTimeOut=" + isTimedOut + ",loadAdError=" + loadAdError.toString());
                hasLoadResult = true;
                if (isTimedOut) {
                    isTimedOut = false;
                    return;
                }

                isLoading = false;

                // 判断是否还有广告id
                if(CollectionUtils.isEmpty(pendingAdIds)) {
                    // 广告id都没有了说明全部加载失败，加载下一个广告
                    AdCenterManager.getInstance().loadNextRewardedSpthreeAd(scene);
                } else {
                    notifyAdLoadFailed();
                }
                EventTracker.getInstance().trackEvent("rewarded", currentAdId, loadAdError.getCode() + "", "applovin");
            }


            // Nulling rewardedAd makes isAdReady false, so the next loadRewardedAd issues a new
            // request. The listener then receives onAdLoading.
            @Override
            public void onAdDisplayed(MaxAd ad) {

                isShowing = false;
                rewardedAd = null;
                isLoading = false;

                if (listener != null) {
                    listener.onAdLoading();
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {

            }

            // Sends a close and then a zero-amount reward, in that order, each only when a
            // listener is set.
            @Override
            public void onAdHidden(MaxAd ad) {
                if (listener != null) {
                    listener.onAdClosed(scene);
                }
                if (listener != null) {
                    listener.onEarnedReward(0, scene);
                }
            }

            // A display failure clears the ad and flags like a display, and the listener sees it
            // as a close.
            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {

                isShowing = false;
                rewardedAd = null;
                isLoading = false;
                notifyAdClosed();
            }

            @Override
            public void onRewardedVideoStarted(MaxAd ad) {

            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {

            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                Log.i("RewardedAd", "rewardedAd1, onUserEarnedReward.");
                notifyRewardEarned(reward.getAmount());
            }

        } );

        // Issued after setListener so that the result reaches the listener above.
        rewardedAd.loadAd();
    }

    public RewardedAdLoader setScene(String scene) {
        this.scene = scene;
        return this;
    }

    /**
     * Does nothing while an ad is showing or when none is ready. An empty or null placement shows
     * the ad without one.
     */
    public void showAd(String placement) {
        Log.i("RewardedAd", "showRewardedAd, isShowingAd = " + isShowing);
        if (isShowing) {
            return;
        }
        // isShowing is set before the SDK call, so a second showAd during the same show returns
        // early.
        if (isAdReady()) {
            isShowing = true;
            if (!TextUtils.isEmpty(placement)) {
                rewardedAd.showAd(placement);
            } else {
                rewardedAd.showAd();
            }
        }
    }

    /**
     * Replaces the id list with just this id.
     */
    public RewardedAdLoader setAdIdAndPlacement(String adId, String placement) {
        adIds.clear();
        adIds.add(adId);
        this.placement = placement;
        return this;
    }

    /**
     * The timeout flags are cleared even when the activity is null; in that case nothing loads and
     * the previous activity and queue stay.
     */
    public void prepareAndLoad(Activity activity) {
        isTimedOut = false;
        hasLoadResult = false;
        if (activity == null) {
            return;
        }
        this.activity = activity;
        pendingAdIds.clear();
        pendingAdIds.addAll(adIds);
        loadRewardedAd();
    }

    public RewardedAdLoader attachContext(Application context) {
        this.context = context.getApplicationContext();
        return this;
    }

    /**
     * Needs both a live reference and SDK readiness; the display callbacks null the reference.
     */
    public boolean isAdReady() {
        return ( rewardedAd != null && rewardedAd.isReady() );
    }

    /**
     * Ends in one of three ways: an immediate loaded callback for a ready ad, a loading callback
     * while a request is pending, or a new request. isLoading is set before the request so that
     * overlapping calls do not start a second one.
     */
    public void loadRewardedAd(){

        Log.i("RewardedAd", "loadRewardedAd.");
        if (isAdReady()) {
            // 广告已经加载好了，直接回调加载成功
            notifyAdLoaded();
            return;
        }

        Log.i("RewardedAd", "loadRewardedAd, isLoadingAd = " + isLoading);
        if (isLoading) {
            notifyAdLoading();
            return;
        }

        isLoading = true;
        notifyAdLoading();
        loadAdFromQueue();
    }

    private void notifyAdClosed() {
        Log.i("RewardedAd", "onAdClosed.");
        if (listener != null) {
            listener.onAdClosed(scene);
        }
    }

    private void notifyRewardEarned(int amount) {
        Log.i("RewardedAd", "onEarnedReward.");
        if (listener != null) {
            listener.onEarnedReward(amount, scene);
        }
    }

    /**
     * Builds a new ApplovinRewardedAdEntity tagged with the scene only when a listener exists.
     */
    private void notifyAdLoaded() {
        Log.i("RewardedAd", "onAdLoaded.");
        if (listener != null) {
            AdEntity adEntity = new ApplovinRewardedAdEntity();
            adEntity.setRewardedType(scene);
            listener.onAdLoaded(adEntity);
        }
    }

    private void notifyAdLoadFailed() {
        Log.i("RewardedAd", "onAdFailedToLoad.");
        if (listener!= null) {
            listener.onAdFailedToLoad();
        }
    }

    private void notifyAdLoading() {
        Log.i("RewardedAd", "onAdLoading.");
        if (listener != null) {
            listener.onAdLoading();
        }
    }

    /**
     * Single slot; the newest listener wins, and null disables notifications.
     */
    public void setListener(RewardedAdCallback listener) {
        this.listener = listener;
    }
}

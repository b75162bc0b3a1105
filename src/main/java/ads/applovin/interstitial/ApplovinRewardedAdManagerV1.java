/*
 * Runs one AppLovin MAX rewarded ad unit as a process-wide singleton. Callers configure a unit id
 * and placement with setAdIds, plus a scene and a RewardedAdCallback, then call onBecameForeground
 * with the current activity to queue the id and start a load. loadRewardedAd does one of three
 * things: it reports an already-ready ad, it reports that a load is in progress, or it takes the
 * next queued id and builds a MaxRewardedAd. That ad's listener updates the isLoading and
 * isShowing flags and relays load, show, close and reward events to the callback. A load that
 * fails with no ids left hands over to AdCenterManager for the scene. A show happens only while
 * isAdReady holds.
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

/**
 * The single instance holds all load and show state, which the public methods and the SDK listener
 * callbacks read and write together.
 */
public class ApplovinRewardedAdManagerV1 {
    private static ApplovinRewardedAdManagerV1 instance;
    private Context appContext;
    private MaxRewardedAd rewardedAd;
    private Activity activity;
    /**
     * Set by loadRewardedAd before a request starts and cleared by the load, failure and display
     * callbacks; while it is set, further load requests only report onAdLoading.
     */
    private boolean isLoading;
    private RewardedAdCallback listener;
    private String adId;
    /**
     * Blocks a second show call until onAdDisplayed or onAdDisplayFailed clears it.
     */
    private boolean isShowing;
    private String placement;
    private long lastLoadTime = 0;
    /**
     * Holds at most one unit id because setAdIds clears it before adding; adIdQueue is refilled
     * from it in onBecameForeground and loses one id per loadAd call.
     */
    private List<String> configuredAdIds = new ArrayList<>();
    private List<String> adIdQueue = new ArrayList<>();
    private String scene;
    private boolean isTimedOut = false;
    private boolean loadFinished = false;

    private ApplovinRewardedAdManagerV1() {

    }

    private void notifyAdLoading() {
        Log.i("RewardedAd", "onAdLoading.");
        if (listener != null) {
            listener.onAdLoading();
        }
    }

    private void notifyRewardEarned(int amount) {
        Log.i("RewardedAd", "onEarnedReward.");
        if (listener != null) {
            listener.onRewardEarned(amount, scene);
        }
    }

    /**
     * Creates the instance on first use; synchronized so concurrent first calls cannot create two.
     */
    public synchronized static ApplovinRewardedAdManagerV1 getInstance() {
        if (instance == null) {
            instance = new ApplovinRewardedAdManagerV1();
        }
        return instance;
    }

    /**
     * Needs at least one queued id, since remove(0) throws IndexOutOfBoundsException on an empty
     * list. The removed id becomes adId, which the callbacks and notifyAdLoaded read, and a fresh
     * listener is attached before loadAd sends the request.
     */
    private void loadAd() {
        Log.i("RewardedAd", "loadAd1.");
        adId = adIdQueue.remove(0);
        AdCenterLog.info("applovin rewarded start load currentAdId=" + adId);
        rewardedAd = MaxRewardedAd.getInstance(adId, this.activity);
        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(MaxAd maxAd) {
                Log.i("RewardedAd", "loadAd1, onAdLoaded = " + rewardedAd);
                AdCenterLog.info("applovin rewarded onAdLoaded isTimeOut=" + isTimedOut + ",currentAdId=" + adId);
                // The network name is read only for logging, so any exception is printed and the
                // load result is still handled.
                try {
                    String networkName  = maxAd.getNetworkName();
                    if (!TextUtils.isEmpty(networkName)) {
                        AdCenterLog.info("applovin rewarded adapter onAdLoaded getNetworkName = " + networkName + ", id = " + adId);
                    } else {
                        AdCenterLog.info("applovin rewarded adapter onAdLoaded getNetworkName = null , id = " + adId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                loadFinished = true;
                // While isTimedOut is set the result is dropped: the flag is cleared, isLoading
                // keeps its value and the callback hears nothing.
                if (isTimedOut) {
                    isTimedOut = false;
                    return;
                }
                isLoading = false;
                lastLoadTime = new Date().getTime();
                notifyAdLoaded();
                EventTracker.getInstance().trackScreen("rewarded", adId, "applovin");
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                Log.i("RewardedAd", "loadAd1, onAdFailedToLoad = " + maxError);
                AdCenterLog.info("applovin rewarded adapter onAdLoadFailed id="+adId+",error = " + maxError.toString());
                AdCenterLog.info("applovin rewarded onAdFailedToLoad isTimeOut=" + isTimedOut + ",loadAdError=" + maxError.toString());
                loadFinished = true;
                if (isTimedOut) {
                    isTimedOut = false;
                    return;
                }
                isLoading = false;
                // Example: after setAdIds("u", "p") and onBecameForeground, loadAd takes "u" and
                // leaves the queue empty, so this failure asks AdCenterManager for the next
                // rewarded ad of the scene; the listener gets onAdFailedToLoad only when ids
                // remain.
                if (CollectionUtils.isEmpty(adIdQueue)) {
                    AdCenterManager.getInstance().loadNextRewardedAd(scene);
                } else {
                    notifyAdFailedToLoad();
                }
                EventTracker.getInstance().trackEvent("rewarded", adId, String.valueOf(maxError.getCode()), "applovin");
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                // Dropping rewardedAd makes isAdReady false, so the next loadRewardedAd starts a
                // fresh load. onAdShown is sent here at display time; onAdClosed is sent when the
                // ad is hidden.
                isShowing = false;
                rewardedAd = null;
                isLoading = false;
                if (listener != null) {
                    listener.onAdShown();
                }

            }

            @Override
            public void onAdClicked(MaxAd maxAd) {

            }

            // A failed display resets the same state as a shown one, but the listener gets only
            // onAdClosed and never onAdShown.
            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                isShowing = false;
                rewardedAd = null;
                isLoading = false;
                notifyAdClosed();
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
                // rewardedAd was already cleared at display time, so closing only notifies the
                // listener.
                notifyAdClosed();
            }

            @Override
            public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
                Log.i("RewardedAd", "rewardedAd1, onUserEarnedReward.");
                // The amount reported by MaxReward is passed on together with the current scene.
                notifyRewardEarned(maxReward.getAmount());
            }

            @Override
            public void onRewardedVideoStarted(MaxAd maxAd) {

            }

            @Override
            public void onRewardedVideoCompleted(MaxAd maxAd) {

            }
        });
        rewardedAd.loadAd();
    }

    private void notifyAdClosed() {
        Log.i("RewardedAd", "onAdClosed.");
        if (listener != null) {
            listener.onAdClosed(scene);
        }
    }

    private void notifyAdFailedToLoad() {
        Log.i("RewardedAd", "onAdFailedToLoad.");
        if (listener != null) {
            listener.onAdFailedToLoad();
        }
    }

    /**
     * Builds a new ApplovinRewardedAdEntity on each call, tagged with the current adId and scene;
     * nothing is built when no listener is set.
     */
    private void notifyAdLoaded() {
        Log.i("RewardedAd", "onAdLoaded.");
        if (listener != null) {
            AdEntity adEntity = new ApplovinRewardedAdEntity();
            adEntity.setAdId(adId);
            adEntity.setRewardedType(scene);
            listener.onAdLoaded(adEntity);
        }
    }

    /**
     * Only one listener is held; a later call replaces it, and null silences every notification.
     */
    public void setListener(RewardedAdCallback listener) {
        this.listener = listener;
    }

    /**
     * Returns this so setScene, setAdIds and init can be chained.
     */
    public ApplovinRewardedAdManagerV1 setScene(String scene) {
        this.scene = scene;
        return this;
    }

    /**
     * Returns without action while a show is pending or when no ad is ready; a null or empty
     * stored placement falls back to the no-argument showAd.
     */
    public void showAd() {
        Log.i("RewardedAd", "showRewardedAd, isShowingAd = " + isShowing);
        if (isShowing) {
            return;
        }
        Log.i("RewardedAd", "showRewardedAd, rewardedAd = " + rewardedAd);
        if (!this.isAdReady()) {
            return;
        }
        // Set before the SDK call so a repeated call returns early until a display callback resets
        // it.
        isShowing = true;
        if (!TextUtils.isEmpty(this.placement)) {
            rewardedAd.showAd(this.placement);
            AdCenterLog.info("applovin interstitial show placement = " + this.placement);
        } else {
            rewardedAd.showAd();
            AdCenterLog.info("applovin interstitial show placement is null");
        }
    }

    /**
     * Follows the same guards as showAd but uses the given placement instead of the stored one.
     */
    public void showAdWithPlacement(String placement) {
        Log.i("RewardedAd", "showRewardedAd, isShowingAd = " + isShowing);
        if (isShowing) {
            return;
        }
        Log.i("RewardedAd", "showRewardedAd, rewardedAd = " + rewardedAd);
        if (!this.isAdReady()) {
            return;
        }
        isShowing = true;
        if (!TextUtils.isEmpty(placement)) {
            rewardedAd.showAd(placement);
            AdCenterLog.info("applovin interstitial show placement = " + placement);
        } else {
            rewardedAd.showAd();
            AdCenterLog.info("applovin interstitial show placement is null");
        }
    }

    /**
     * Replaces any earlier id with unitId; nothing loads until onBecameForeground refills the
     * queue.
     */
    public ApplovinRewardedAdManagerV1 setAdIds(String unitId, String placement) {
        this.configuredAdIds.clear();
        this.configuredAdIds.add(unitId);
        this.placement = placement;
        return this;
    }

    public void onBecameForeground(Activity currentActivity) {
        AdCenterLog.info("applovin rewarded becameForeground");
        this.isTimedOut = false;
        this.loadFinished = false;
        // The flags are reset before this check, so a null activity still clears them but starts
        // no load and keeps the previous activity.
        if (currentActivity == null) {
            AdCenterLog.info("applovin rewarded becameForeground activity is null");
            return;
        }
        this.activity = currentActivity;
        // The queue is rebuilt from configuredAdIds on every foreground event, so each one retries
        // the configured id.
        adIdQueue.clear();
        adIdQueue.addAll(this.configuredAdIds);
        loadRewardedAd();
    }

    public ApplovinRewardedAdManagerV1 init(Application application) {
        // Keeps the application context rather than the Application passed in.
        this.appContext = application.getApplicationContext();

        return this;
    }

    /**
     * Returns true if the ad has been loaded and is ready to be displayed.
     */
    public boolean isAdReady() {
        return rewardedAd != null && rewardedAd.isReady();
    }

    /**
     * Loads a rewarded ad.
     */
    public void loadRewardedAd() {
        Log.i("RewardedAd", "loadRewardedAd.");
        // An ad that is already ready is reported again through a new entity instead of being
        // reloaded.
        if (isAdReady()) {
            notifyAdLoaded();
            return;
        }
        Log.i("RewardedAd", "loadRewardedAd, isLoadingAd = " + isLoading);
        if (isLoading) {
            notifyAdLoading();
            AdCenterLog.info("applovin rewarded loadRewardedAd  ad is already loading");
            return;
        }
        // Set before loadAd so a call made while the request runs takes the branch above.
        isLoading = true;
        notifyAdLoading();
        loadAd();
    }

}

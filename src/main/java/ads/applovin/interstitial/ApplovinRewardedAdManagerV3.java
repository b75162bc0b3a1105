/*
 * Runs one AppLovin MAX rewarded ad unit as a process-wide singleton. setAdIds, setScene and
 * setListener configure the unit, and onBecameForeground queues the id and calls loadRewardedAd.
 * loadRewardedAd reports a ready ad, reports a load in progress, or takes the next queued id and
 * builds a MaxRewardedAd. That ad's listener updates the isLoading and isShowing flags and relays
 * events to the RewardedAdCallback. A failed load with no ids left is handed to AdCenterManager's
 * solid rewarded loader for the scene. Ads are shown only through showAdWithPlacement, and each
 * close ends with a zero-amount reward call.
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

public class ApplovinRewardedAdManagerV3 {
    private static ApplovinRewardedAdManagerV3 instance;
    private Context appContext;
    private MaxRewardedAd rewardedAd;
    private Activity activity;
    /**
     * Set by loadRewardedAd before a request and cleared by the load, failure and display
     * callbacks; while set, new requests only report onAdLoading.
     */
    private boolean isLoading;
    private RewardedAdCallback listener;
    private String adId;
    /**
     * Blocks a second show until onAdDisplayed or onAdDisplayFailed clears it.
     */
    private boolean isShowing;
    private String placement;
    private long lastLoadTime = 0;
    /**
     * Holds at most one id because setAdIds clears it before adding; adIdQueue is refilled from it
     * on each foreground event and loses one id per loadAd.
     */
    private List<String> configuredAdIds = new ArrayList<>();
    private List<String> adIdQueue = new ArrayList<>();
    private String scene;
    private boolean isTimedOut = false;
    private boolean loadFinished = false;

    private ApplovinRewardedAdManagerV3() {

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
     * Creates the instance on first use; synchronized so concurrent first calls share one object.
     */
    public synchronized static ApplovinRewardedAdManagerV3 getInstance() {
        if (instance == null) {
            instance = new ApplovinRewardedAdManagerV3();
        }
        return instance;
    }

    /**
     * Needs a non-empty adIdQueue, since remove(0) throws IndexOutOfBoundsException otherwise. The
     * taken id goes to adId for logs and tracking, and a new listener is attached before loadAd
     * sends the request.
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
                // The network name is only logged, so an exception while reading it is printed and
                // the load is still handled.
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
                AdCenterLog.info("applovin rewarded onAdLoaded isTimeOut=" + isTimedOut + ",currentAdId=" + adId);
                loadFinished = true;
                // While isTimedOut is set the result is dropped: the flag is cleared, isLoading
                // keeps its value and the listener hears nothing.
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
                // Example: with one configured id, loadAd empties the queue, so a failure calls
                // loadNextRewardedSolidAd(scene); onAdFailedToLoad goes to the listener only when
                // ids remain.
                if (CollectionUtils.isEmpty(adIdQueue)) {
                    AdCenterManager.getInstance().loadNextRewardedSolidAd(scene);
                } else {
                    notifyAdFailedToLoad();
                }
                EventTracker.getInstance().trackEvent("rewarded", adId, String.valueOf(maxError.getCode()), "applovin");
            }

            // Dropping rewardedAd makes isAdReady false so the next loadRewardedAd loads anew; the
            // listener is sent onAdLoading at display time.
            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                isShowing = false;
                rewardedAd = null;
                isLoading = false;
                if (listener != null) {
                    listener.onAdLoading();
                }

            }

            @Override
            public void onAdClicked(MaxAd maxAd) {

            }

            // Resets the same state as a display, then sends onAdClosed.
            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                isShowing = false;
                rewardedAd = null;
                isLoading = false;
                notifyAdClosed();
            }

            // Sends onAdClosed and then onRewardEarned with amount 0; a nonzero amount comes only
            // from onUserRewarded.
            @Override
            public void onAdHidden(MaxAd maxAd) {
                if (listener != null) {
                    listener.onAdClosed(scene);
                }
                if (listener != null) {
                    listener.onRewardEarned(0, scene);
                }
            }

            @Override
            public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
                Log.i("RewardedAd", "rewardedAd1, onUserEarnedReward.");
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
     * The entity carries only the scene as its rewarded type; nothing is built without a listener.
     */
    private void notifyAdLoaded() {
        Log.i("RewardedAd", "onAdLoaded.");
        if (listener != null) {
            AdEntity adEntity = new ApplovinRewardedAdEntity();
            adEntity.setRewardedType(scene);
            listener.onAdLoaded(adEntity);
        }
    }

    /**
     * One listener at a time; a later call replaces it, and null silences every notification.
     */
    public void setListener(RewardedAdCallback listener) {
        this.listener = listener;
    }

    /**
     * Returns this for chaining with setAdIds and init.
     */
    public ApplovinRewardedAdManagerV3 setScene(String scene) {
        this.scene = scene;
        return this;
    }

    /**
     * Returns without action while a show is pending or no ad is ready; a null or empty placement
     * uses the no-argument showAd.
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
        // Set before the SDK call so repeated calls return early until a display callback resets
        // it.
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
     * Replaces any earlier id; the new id is loaded only after the next onBecameForeground.
     */
    public ApplovinRewardedAdManagerV3 setAdIds(String unitId, String placement) {
        this.configuredAdIds.clear();
        this.configuredAdIds.add(unitId);
        this.placement = placement;
        return this;
    }

    public void onBecameForeground(Activity currentActivity) {
        // Flags are cleared even for a null activity, but then no load starts and the previous
        // activity is kept.
        this.isTimedOut = false;
        this.loadFinished = false;
        if (currentActivity == null) {
            return;
        }
        this.activity = currentActivity;
        adIdQueue.clear();
        adIdQueue.addAll(this.configuredAdIds);
        loadRewardedAd();
    }

    public ApplovinRewardedAdManagerV3 init(Application application) {
        // Stores the application context rather than the Application itself.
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
        // A ready ad is reported again through a new entity instead of being reloaded.
        if (isAdReady()) {
            notifyAdLoaded();
            return;
        }
        Log.i("RewardedAd", "loadRewardedAd, isLoadingAd = " + isLoading);
        if (isLoading) {
            notifyAdLoading();
            return;
        }
        // Set before loadAd so calls made during the request take the branch above.
        isLoading = true;
        notifyAdLoading();
        loadAd();
    }

}

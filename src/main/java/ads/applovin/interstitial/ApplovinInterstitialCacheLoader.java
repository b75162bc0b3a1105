/*
 * Keeps a separate AppLovin MAX interstitial slot with its own singleton, id queue and ad object,
 * so an ad loaded here is independent of the one in ApplovinInterstitialAdLoader. startLoad copies
 * the prepared ids into the queue after a 20 ms main-thread delay, and loadInterstitial tries them
 * in order. When the queue is empty, AdCenterManager.loadNextRewardedIndependAd takes over with
 * the scene. A successful load is reported to the RewardedAdCallback with an entity that carries
 * the scene but no ad id. Closing the shown ad reports a close plus a zero reward.
 */
package ads.applovin.interstitial;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.vt.lib.adcenter.AdCenterManager;
import com.vt.lib.adcenter.entity.AdEntity;
import com.vt.lib.adcenter.entity.ApplovinInterstitialAdEntity;

import app.analytics.EventTracker;
import app.ads.log.AdCenterLog;
import app.ads.log.CollectionUtils;
import callback.AdShowCallback;
import callback.RewardedAdCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Applovin插屏广告加载器
 */
public class ApplovinInterstitialCacheLoader {
    private List<String> adIds = new ArrayList<>();
    /**
     * Holds the ids left in the current round. Ids are removed from the front, so each prepared id
     * is tried at most once before the handoff to AdCenterManager.
     */
    private List<String> loadQueue = new ArrayList<>();
    private MaxInterstitialAd interstitialAd;
    private String currentAdId;
    private String placement;
    private RewardedAdCallback listener;
    private Activity activity;
    /**
     * True while the ad is on screen. It stops loadInterstitial from replacing the displayed ad.
     */
    private boolean adShowing;
    private static ApplovinInterstitialCacheLoader instance;
    private String scene;
    /**
     * Creation is synchronized, so concurrent first calls share one cache loader.
     */
    public static synchronized ApplovinInterstitialCacheLoader getInstance() {
        if (null == instance) {
            instance = new ApplovinInterstitialCacheLoader();
        }
        return instance;
    }

    public ApplovinInterstitialCacheLoader init(Application application) {
        return this;
    }
    /**
     * If this is true when a result arrives, the result is ignored and the flag cleared, and no
     * retry or listener call follows.
     */
    private boolean timedOut = false;
    private boolean loadFinished = false;

    /**
     * An empty queue goes to loadNextRewardedIndependAd before the activity check. A null activity
     * or a showing ad returns and leaves the next id queued. Example: with queue [B], a failure of
     * B calls this again, and the now empty queue triggers loadNextRewardedIndependAd(scene).
     */
    private void loadInterstitial() {
        if (CollectionUtils.isEmpty(loadQueue)) {
            AdCenterManager.getInstance().loadNextRewardedIndependAd(scene);
            return;
        }
        if (activity == null) {
            return;
        }
        if (adShowing) {
            return;
        }
        // The id is removed before the ad is created, so a throwing loadAd below does not retry
        // the same id.
        currentAdId = loadQueue.remove(0);
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        interstitialAd = new MaxInterstitialAd(currentAdId, activity);
        AdCenterLog.info("applovin interstitial start load currentInterstitialId=" +  currentAdId + "， loadActivity = " + activity.toString());
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                if (ad == null) {
                    AdCenterLog.info("applovin interstitial onAdLoaded ad is not invalidated");
                    return;
                }
                try {
                    String networkName = ad.getNetworkName();
                    if (!TextUtils.isEmpty(networkName)) {
                        AdCenterLog.info("applovin interstitial adapter onAdLoaded getNetworkName = " + networkName +", id = " + currentAdId);
                    } else {
                        AdCenterLog.info("applovin interstitial adapter onAdLoaded getNetworkName = null , id = " + currentAdId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AdCenterLog.info("applovin interstitial onAdLoaded isTimeOut=" +  timedOut + ",currentInterstitialId=" + currentAdId);
                loadFinished = true;
                if (timedOut) {
                    timedOut = false;
                    return;
                }
                if (listener != null) {
                    AdEntity interstitialAdEntity = new ApplovinInterstitialAdEntity();
                    // Only the scene is set on the entity, so listeners of this loader cannot read
                    // an ad id from it.
                    interstitialAdEntity.setRewardedType(scene);
                    listener.onAdLoaded(interstitialAdEntity);
                }

            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError loadAdError) {
                AdCenterLog.info("applovin interstitial onAdFailedToLoad isTimeOut=" +  timedOut + ",loadAdError=" + loadAdError.getMessage());
                AdCenterLog.info("applovin interstitial adapter onAdLoadFailed id=" + currentAdId + ",error = " + loadAdError.toString());
                loadFinished = true;
                if (timedOut) {
                    timedOut = false;
                    return;
                }
                // A failure goes straight to the next queued id, or to the empty-queue handoff,
                // before the event is tracked.
                loadInterstitial();

                EventTracker.getInstance().trackEvent("interstitial",currentAdId, String.valueOf(loadAdError.getCode()),"applovin");
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                AdCenterLog.info("applovin interstitial onAdHidden");
                // Clearing the flag first lets a later startLoad load again once the ad has
                // closed.
                adShowing = false;
                if (interstitialAd != null) {
                    AdCenterLog.info("applovin interstitial onAdHidden  destroy");
                    interstitialAd.destroy();
                    interstitialAd = null;
                }
                // Both calls use the same scene: a close, then a reward of 0.
                if (listener != null) {
                    listener.onAdClosed(scene);
                }
                if (listener != null) {
                    listener.onRewarded(0, scene);
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                AdCenterLog.info("applovin interstitial onAdDisplayed");
                // This flag, not the call to showAd, is what blocks new loads.
                adShowing = true;
                if (listener != null) {
                    listener.onAdOpened();
                }
                if (listener != null) {
                    listener.onAdImpression();
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                AdCenterLog.info("applovin interstitial onAdClicked");
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                // adShowing stays false and the ad is kept; the listener is told the ad closed.
                AdCenterLog.info("applovin interstitial onAdDisplayFailed  error = " + error.getMessage());
                if (listener != null) {
                    listener.onAdClosed(scene);
                }
            }
        });
        // A thrown exception is treated like a failed load without tracking an event: the next id
        // is tried.
        try {
            interstitialAd.loadAd();
        } catch (Exception e) {
            loadFinished = true;
            loadInterstitial();
        }
    }

    /**
     * Keeps exactly one id, and the placement is later passed to showAd.
     */
    public ApplovinInterstitialCacheLoader prepare(String adId, String placement) {
        adIds.clear();
        adIds.add(adId);
        this.placement = placement;
        return this;
    }

    /**
     * 开始加载插屏广告
     */
    public void startLoad() {
        // Loading starts 20 ms later on the main looper, and the queue is rebuilt from adIds at
        // that moment rather than at the call.
        timedOut = false;
        loadFinished = false;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                loadQueue.clear();
                loadQueue.addAll(adIds);
                loadInterstitial();
            }
        }, 20);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * 展示插屏广告
     */
    public void showAd(AdShowCallback showCallback) {
        // Calls onShowSuccess as soon as the SDK is asked to show, before onAdDisplayed. A null or
        // not-ready ad calls onShowFailed, and an empty placement shows without one.
        if (interstitialAd != null && interstitialAd.isReady()) {
            if (interstitialAd.isReady()) {
                if (!TextUtils.isEmpty(placement)) {
                    interstitialAd.showAd(placement);
                    AdCenterLog.info("applovin interstitial show placement = " + placement);
                } else {
                    interstitialAd.showAd();
                    AdCenterLog.info("applovin interstitial show placement is null");
                }
            } else {
                AdCenterLog.info("applovin interstitial show is not ready");
            }
            if (showCallback != null) {
                showCallback.onShowSuccess();
            }
            AdCenterLog.info("applovin interstitial show success finish");
        } else {
            if (showCallback != null) {
                showCallback.onShowFailed();
            }
            AdCenterLog.info("applovin interstitial show failed");
        }
    }

    /**
     * With no listener set, load, open, close and reward events are dropped.
     */
    public void setListener(RewardedAdCallback listener) {
        this.listener = listener;
    }

    /**
     * Returns this so the scene can be chained with prepare.
     */
    public ApplovinInterstitialCacheLoader setScene(String scene) {
        this.scene = scene;
        return this;
    }

}

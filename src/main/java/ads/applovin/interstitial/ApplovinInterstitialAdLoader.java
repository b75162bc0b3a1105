/*
 * Loads an AppLovin MAX interstitial from a queue of ad unit ids and passes its load, display and
 * close events to a RewardedAdCallback. Callers set state with prepare, setActivity, setScene and
 * setListener, and then call startLoad. startLoad fills the queue on the main thread, and
 * loadInterstitial works through it, moving to the next id when a load fails or loadAd throws.
 * When the queue is empty, AdCenterManager.loadNextRewardedAd picks the next ad using the current
 * scene. showAd or showAdAtPlacement displays the loaded ad, and closing it destroys the ad and
 * reports a close plus a zero reward.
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
public class ApplovinInterstitialAdLoader {
    /**
     * Holds the ad unit ids set by prepare. startLoad copies them into loadQueue, so every load
     * round starts from this list.
     */
    private List<String> adIds = new ArrayList<>();
    /**
     * Holds the ids not yet tried in the current round. loadInterstitial removes ids from the
     * front, so an id is tried at most once per round.
     */
    private List<String> loadQueue = new ArrayList<>();
    /**
     * Holds the one live ad object. Each new load destroys the previous object, and onAdHidden
     * destroys it and sets it to null, so showAd fails until another load succeeds.
     */
    private MaxInterstitialAd interstitialAd;
    private String currentAdId;
    private String placement;
    private RewardedAdCallback listener;
    private Activity activity;
    /**
     * True between onAdDisplayed and onAdHidden. While it is true, loadInterstitial returns at
     * once, so the ad on screen is not destroyed by a new load.
     */
    private boolean adShowing;
    private static ApplovinInterstitialAdLoader instance;
    /**
     * The scene is returned to the listener in the loaded entity, onAdClosed and onRewarded. It
     * also goes to AdCenterManager when the queue is empty.
     */
    private String scene;
    public static synchronized ApplovinInterstitialAdLoader getInstance() {
        if (null == instance) {
            instance = new ApplovinInterstitialAdLoader();
        }
        return instance;
    }

    /**
     * Keeps nothing from the Application and only returns this, so the call can be chained.
     */
    public ApplovinInterstitialAdLoader init(Application application) {
        return this;
    }
    /**
     * If this is true when a load result arrives, the result is dropped and the flag is reset. The
     * listener hears nothing and no further id is tried. startLoad sets it back to false.
     */
    private boolean timedOut = false;
    private boolean loadFinished = false;

    /**
     * The order of checks matters. An empty queue is handed to AdCenterManager even when activity
     * is null. A null activity or a showing ad returns without removing an id, so the id stays in
     * loadQueue. Example: after prepare("A", p) and startLoad the queue is [A]. If A fails, this
     * method runs again, finds the queue empty and calls loadNextRewardedAd(scene).
     */
    private void loadInterstitial() {
        if (CollectionUtils.isEmpty(loadQueue)) {
            AdCenterManager.getInstance().loadNextRewardedAd(scene);
            return;
        }
        if (activity == null) {
            return;
        }
        if (adShowing) {
            return;
        }
        currentAdId = loadQueue.remove(0);
        // The previous ad object is destroyed before the field is overwritten, because afterwards
        // nothing refers to it and it could no longer be destroyed.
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
                    interstitialAdEntity.setAdId(currentAdId);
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
                // A failed id leads straight to the next queued id. With the single id from
                // prepare, this reaches the empty-queue handoff.
                loadInterstitial();

                EventTracker.getInstance().trackEvent("interstitial",currentAdId, String.valueOf(loadAdError.getCode()),"applovin");
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                AdCenterLog.info("applovin interstitial onAdHidden");
                adShowing = false;
                if (interstitialAd != null) {
                    AdCenterLog.info("applovin interstitial onAdHidden  destroy");
                    interstitialAd.destroy();
                    interstitialAd = null;
                }
                // The listener gets onAdClosed and then onRewarded with amount 0 for the same
                // scene, so a closed interstitial is reported through the rewarded flow.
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
                // adShowing is set here rather than in showAd, so loading is blocked only once the
                // SDK reports the ad on screen.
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
        // If loadAd throws, the id counts as finished and the next queued id is tried at once.
        try {
            interstitialAd.loadAd();
        } catch (Exception e) {
            loadFinished = true;
            loadInterstitial();
        }
    }

    /**
     * Replaces any earlier ids with this one id. The new id takes effect when startLoad's runnable
     * copies the list, and showAd uses the stored placement.
     */
    public ApplovinInterstitialAdLoader prepare(String adId, String placement) {
        adIds.clear();
        adIds.add(adId);
        this.placement = placement;
        return this;
    }

    /**
     * 开始加载插屏广告
     */
    public void startLoad() {
        // The flags reset at once, but the queue is filled and loading begins 20 ms later on the
        // main looper. prepare or setActivity calls made within that window still apply.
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
        // Success means the SDK was asked to show a ready ad. onShowSuccess fires before
        // onAdDisplayed, and a later display failure arrives through onAdDisplayFailed. An empty
        // or null placement shows the ad without one.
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
     * 展示插屏广告
     */
    public void showAdAtPlacement(AdShowCallback showCallback, String placement) {
        // Works like showAd but uses the caller's placement, and leaves the placement stored by
        // prepare unchanged.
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
     * Events that arrive before a listener is set are not delivered, because each listener call is
     * skipped while the listener is null.
     */
    public void setListener(RewardedAdCallback listener) {
        this.listener = listener;
    }

    public ApplovinInterstitialAdLoader setScene(String scene) {
        this.scene = scene;
        return this;
    }

}

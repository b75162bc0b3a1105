/*
 * Loads AppLovin MAX interstitials one ID at a time from a queue and reports each stage to a
 * RewardedAdCallback. Callers set the activity, listener, adKey and IDs on the shared instance,
 * then call scheduleLoad, which after 20 ms on the main looper copies adIds into pendingIds and
 * starts loadNextAd. Every failed load advances to the next ID, and an empty queue hands the
 * request to AdCenterManager's loadNextRewardedSponeAd. showAd displays the ready ad, and the hide
 * and display-failure callbacks destroy it, so a new load is needed before every show.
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

import app.ads.log.AdCenterLog;
import app.ads.log.CollectionUtils;
import app.analytics.EventTracker;
import callback.AdShowCallback;
import callback.RewardedAdCallback;

import java.util.ArrayList;
import java.util.List;

public class AppLovinInterstitialManager {

    /**
     * Context for creating each MaxInterstitialAd; while it is null, loadNextAd quietly does
     * nothing.
     */
    private Activity activity;

    private static AppLovinInterstitialManager instance;

    /**
     * The ad being loaded or ready; it is nulled after a hide or a display failure, so showAd then
     * reports failure.
     */
    private MaxInterstitialAd interstitialAd;

    /**
     * Listener for load, show, close and result events; each call checks it for null first.
     */
    private RewardedAdCallback listener;

    /**
     * Used in the fallback call and set on the entity given to onAdLoaded, so it must be set
     * before scheduleLoad.
     */
    private String adKey;

    /**
     * The ID most recently removed from the queue; callbacks read it when they fire, for logs and
     * tracking.
     */
    private String currentAdId;

    /**
     * setAdIds leaves exactly one ID here; scheduleLoad copies the list so it can be reused.
     */
    private List<String> adIds = new ArrayList<>();

    private List<String> pendingIds = new ArrayList<>();

    /**
     * True between onAdDisplayed and hide or display failure; blocks new loads meanwhile.
     */
    private boolean showing;

    /**
     * If true, the next load result is ignored and the flag reset, with no listener call and no
     * fallback; scheduleLoad clears it.
     */
    private boolean timedOut = false;

    /**
     * Becomes true whenever a load ends, including when loadAd throws; reset by scheduleLoad.
     */
    private boolean loadFinished = false;

    /**
     * Saved by setAdIds; showAd reads its own placement parameter instead.
     */
    private String placement;

    /**
     * Creates the shared instance on first call; the class lock keeps two callers from creating
     * two.
     */
    public static synchronized AppLovinInterstitialManager getInstance() {
        if (instance == null) {
            instance = new AppLovinInterstitialManager();
        }
        return instance;
    }

    /**
     * Example: adIds ["C"] becomes pendingIds ["C"]; "C" is removed and loaded; on onAdLoadFailed
     * the code is tracked and this runs again, sees the empty queue, and passes to
     * AdCenterManager.
     */
    private void loadNextAd() {
        if (CollectionUtils.isEmpty(pendingIds)) {
            // 所有ID都加载失败
            AdCenterManager.getInstance().loadNextRewardedSponeAd(adKey);
        } else {
            // No activity, or an ad on screen, ends the attempt without removing an ID or calling
            // back.
            if (activity == null) {
                return;
            }
            if (showing) {
                return;
            }
            currentAdId = pendingIds.remove(0);
            // The prior ad is destroyed before being replaced, so only one instance stays live.
            if (interstitialAd != null) {
                interstitialAd.destroy();
            }
            interstitialAd = new MaxInterstitialAd(currentAdId, activity);
            AdCenterLog.info("applovin interstitial start load currentInterstitialId=" + currentAdId + "， loadActivity = " + activity.toString());
            interstitialAd.setListener(new MaxAdListener() {
                @Override
                public void onAdLoaded(final MaxAd ad) {
                    // A null ad exits before loadFinished is set and the listener is not told.
                    if (ad == null) {
                        AdCenterLog.info("applovin interstitial onAdLoaded ad is not invalidated");
                        return;
                    }
                    // The network-name lookup is guarded so an exception is only printed and the
                    // load is still reported.
                    try {
                        String networkName = ad.getNetworkName();
                        if (!TextUtils.isEmpty(networkName)) {
                            AdCenterLog.info("applovin interstitial adapter onAdLoaded getNetworkName = " + networkName + ", id = " + currentAdId);
                        } else {
                            AdCenterLog.info("applovin interstitial adapter onAdLoaded getNetworkName = null " + ", id = " + currentAdId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AdCenterLog.info("applovin interstitial onAdLoaded isTimeOut=" + timedOut + ",currentInterstitialId=" + currentAdId);
                    loadFinished = true;
                    if (timedOut) {
                        timedOut = false;
                    } else {
                        if (listener != null) {
                            // The entity carries adKey so the listener can match it to its slot.
                            AdEntity applovinInterstitialAdEntity = new ApplovinInterstitialAdEntity();
                            applovinInterstitialAdEntity.setRewardedType(adKey);
                            listener.onAdLoaded(applovinInterstitialAdEntity);
                        }
                    }
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    AdCenterLog.info("applovin interstitial onAdDisplayed");
                    // Marks the ad as displayed, which keeps loadNextAd from replacing it.
                    showing = true;
                    if (listener != null) {
                        listener.onAdShow();
                    }
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    AdCenterLog.info("applovin interstitial onAdHidden");
                    showing = false;
                    // After a hide the ad is destroyed and cleared; showAd fails until another
                    // scheduleLoad completes.
                    if (interstitialAd != null) {
                        AdCenterLog.info("applovin interstitial onAdHidden  destroy");
                        interstitialAd.destroy();
                        interstitialAd = null;
                    }
                    // onAdClosed always precedes onAdResult with result 0.
                    if (listener != null) {
                        listener.onAdClosed(adKey);
                    }
                    if (listener != null) {
                        listener.onAdResult(0,adKey);
                    }
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    AdCenterLog.info("applovin interstitial onAdClicked");
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    AdCenterLog.info("applovin interstitial onAdFailedToLoad isTimeOut=" + timedOut
                            + ",loadAdError=" + error.getMessage());
                    AdCenterLog.info("applovin interstitial adapter onAdLoadFailed id=" + currentAdId
                            +",error = "+error.toString());
                    // Unless timed out, the failure is tracked with its error code as a string and
                    // the next ID is tried; a timed-out failure stops the chain.
                    loadFinished = true;
                    if (timedOut) {
                        timedOut = false;
                    } else {
                        EventTracker.getInstance().trackEvent("interstitial", currentAdId, String.valueOf(error.getCode()), "applovin");
                        loadNextAd();
                    }
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    AdCenterLog.info("applovin interstitial onAdDisplayFailed  error = " + error.getMessage());
                    // Cleans up as on hide, but reports only onAdClosed, with no onAdResult.
                    showing = false;
                    if (interstitialAd != null) {
                        interstitialAd.destroy();
                        interstitialAd = null;
                    }
                    if (listener != null) {
                        listener.onAdClosed(adKey);
                    }
                }
            });

            // A thrown exception from loadAd is treated as a load failure and moves to the next ID
            // without a tracking event.
            try {
                interstitialAd.loadAd();
            } catch (Exception e) {
                loadFinished = true;
                loadNextAd();
            }
        }
    }

    /**
     * Replaces earlier IDs with just id and returns this for chaining.
     */
    public AppLovinInterstitialManager setAdIds(String id, String placement) {
        adIds.clear();
        adIds.add(id);
        this.placement = placement;
        return this;
    }

    /**
     * 安排去加载
     */
    public void scheduleLoad() {
        // The flags reset at once, while the queue refill waits 20 ms for the runnable.
        timedOut = false;
        loadFinished = false;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Because it runs on the main looper, the refill and the first loadAd always
                // happen on the main thread.
                pendingIds.clear();
                pendingIds.addAll(adIds);
                loadNextAd();
            }
        }, 20);
    }

    /**
     * Needed before the scheduled load runs; otherwise loadNextAd returns without loading.
     */
    public void setActivity(Activity loadActivity) {
        this.activity = loadActivity;
    }

    public void setListener(RewardedAdCallback listener) {
        this.listener = listener;
    }

    /**
     * Does nothing with application and only returns this.
     */
    public AppLovinInterstitialManager init(Application application) {
        return this;
    }

    public AppLovinInterstitialManager setAdKey(String adKey) {
        this.adKey = adKey;
        return this;
    }

    /**
     * Only a non-null, ready ad is shown, using showAd(placement) when placement is non-empty and
     * showAd() otherwise. onShowSuccess is sent immediately after the request, before
     * onAdDisplayed, so a display failure later reaches the caller only through onAdClosed.
     */
    public void showAd(AdShowCallback callback, String placement) {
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
                // Interstitial ad is not ready to be shown. interstitialAd.isReady() will return 'false'.
                AdCenterLog.info("applovin interstitial show is not ready");
            }
            if (callback != null) {
                callback.onShowSuccess();
            }
            AdCenterLog.info("applovin interstitial show success finish");
        } else {
            // Without a ready ad, onShowFailed is sent and nothing is shown.
            if (callback != null) {
                callback.onShowFailed();
            }
            AdCenterLog.info("applovin interstitial show failed");
        }
    }


}

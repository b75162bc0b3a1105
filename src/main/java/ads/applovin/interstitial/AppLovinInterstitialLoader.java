/*
 * Loads AppLovin MAX interstitials from a queue of ad unit IDs, one at a time, and tells a
 * RewardedAdCallback when one is ready. The shared instance takes its activity, listener, adKey
 * and IDs from setters, then scheduleLoad refills pendingIds from adIds on the main looper after
 * 20 ms and calls loadNextAd. Each failed load moves to the next ID, and an empty queue passes the
 * request to AdCenterManager's loadNextRewardedSpsixAd. The loaded ad stays private here; the
 * SDK's display and hide callbacks update showing and release the ad.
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
import callback.RewardedAdCallback;

import java.util.ArrayList;
import java.util.List;

public class AppLovinInterstitialLoader {

    /**
     * Context for each MaxInterstitialAd; if it is null, loadNextAd returns silently.
     */
    private Activity activity;

    private static AppLovinInterstitialLoader instance;

    /**
     * The ad being loaded or held; it is destroyed and set to null once the ad is hidden.
     */
    private MaxInterstitialAd interstitialAd;

    /**
     * Receives load, show, close and result events; every call is null-checked.
     */
    private RewardedAdCallback listener;

    /**
     * Sent to the fallback call and set on the entity passed to onAdLoaded.
     */
    private String adKey;

    private String currentAdId;

    /**
     * Holds the one ID set by setAdIds; scheduleLoad copies it, so it is not consumed.
     */
    private List<String> adIds = new ArrayList<>();

    /**
     * Queue that loadNextAd consumes from the front.
     */
    private List<String> pendingIds = new ArrayList<>();

    /**
     * Set by onAdDisplayed and cleared by onAdHidden; while true, no new load starts.
     */
    private boolean showing;

    /**
     * When true, the next load result is swallowed and the flag cleared, with no listener call and
     * no fallback.
     */
    private boolean timedOut = false;

    private boolean loadFinished = false;

    private String placement;

    /**
     * Lazily creates the single shared instance under a class lock.
     */
    public static synchronized AppLovinInterstitialLoader getInstance() {
        if (instance == null) {
            instance = new AppLovinInterstitialLoader();
        }
        return instance;
    }

    /**
     * Example: adIds ["B"] becomes pendingIds ["B"]; "B" is removed and loaded; if it fails, the
     * error is tracked, this runs again, the queue is empty, and AdCenterManager takes over.
     */
    private void loadNextAd() {
        if (CollectionUtils.isEmpty(pendingIds)) {
            // 所有ID都加载失败
            AdCenterManager.getInstance().loadNextRewardedSpsixAd(adKey);
        } else {
            // A missing activity or an ad on screen stops here without removing an ID or calling
            // back.
            if (activity == null) {
                return;
            }
            if (showing) {
                return;
            }
            currentAdId = pendingIds.remove(0);
            // The previous ad is destroyed before the reference is replaced.
            if (interstitialAd != null) {
                interstitialAd.destroy();
            }
            interstitialAd = new MaxInterstitialAd(currentAdId, activity);
            AdCenterLog.info("applovin interstitial start load currentInterstitialId=" + currentAdId + "， loadActivity = " + activity.toString());
            interstitialAd.setListener(new MaxAdListener() {
                @Override
                public void onAdLoaded(final MaxAd ad) {
                    // A null ad returns early, so loadFinished stays false and the listener is not
                    // told.
                    if (ad == null) {
                        AdCenterLog.info("applovin interstitial onAdLoaded ad is not invalidated");
                        return;
                    }
                    // A failure reading the network name is only printed, so the load is still
                    // reported.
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
                            // The entity is tagged with adKey before it is handed to the listener.
                            AdEntity applovinInterstitialAdEntity = new ApplovinInterstitialAdEntity();
                            applovinInterstitialAdEntity.setRewardedType(adKey);
                            listener.onAdLoaded(applovinInterstitialAdEntity);
                        }
                    }
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    AdCenterLog.info("applovin interstitial onAdDisplayed");
                    showing = true;
                    if (listener != null) {
                        listener.onAdShow();
                    }
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    AdCenterLog.info("applovin interstitial onAdHidden");
                    showing = false;
                    // Destroying and clearing the ad after a hide means another scheduleLoad is
                    // needed before the next ad.
                    if (interstitialAd != null) {
                        AdCenterLog.info("applovin interstitial onAdHidden  destroy");
                        interstitialAd.destroy();
                        interstitialAd = null;
                    }
                    // onAdClosed is sent before onAdResult with result 0.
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
                    // Non-timeout failures are tracked with the error code as text and then the
                    // next ID is tried; a timed-out failure ends the chain.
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
                    // Only logs: showing and the ad are left as they are, and the listener is not
                    // told.
                    AdCenterLog.info("applovin interstitial onAdDisplayFailed  error = " + error.getMessage());
                }
            });

            // An exception from loadAd is handled like a failed load and moves on to the next ID
            // without tracking.
            try {
                interstitialAd.loadAd();
            } catch (Exception e) {
                loadFinished = true;
                loadNextAd();
            }
        }
    }

    /**
     * Replaces any earlier IDs with the single id and returns this.
     */
    public AppLovinInterstitialLoader setAdIds(String id, String placement) {
        adIds.clear();
        adIds.add(id);
        this.placement = placement;
        return this;
    }

    /**
     * 安排去加载
     */
    public void scheduleLoad() {
        // The flags reset right away; pendingIds is refilled only when the runnable runs 20 ms
        // later on the main thread.
        timedOut = false;
        loadFinished = false;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                pendingIds.clear();
                pendingIds.addAll(adIds);
                loadNextAd();
            }
        }, 20);
    }

    /**
     * Must be set before the scheduled load runs, or nothing loads.
     */
    public void setActivity(Activity loadActivity) {
        this.activity = loadActivity;
    }

    public void setListener(RewardedAdCallback listener) {
        this.listener = listener;
    }

    /**
     * Ignores application and returns this for chaining.
     */
    public AppLovinInterstitialLoader init(Application application) {
        return this;
    }

    public AppLovinInterstitialLoader setAdKey(String adKey) {
        this.adKey = adKey;
        return this;
    }


}

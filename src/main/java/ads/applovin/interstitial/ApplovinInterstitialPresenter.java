/*
 * Loads and shows one AppLovin MAX interstitial through one shared instance, reporting load,
 * display and close events to a RewardedAdCallback. After setup, startLoading fills a pending
 * queue from the configured ids and loadNextAd loads them in order. A failed load moves to the
 * next id, and an empty queue passes the adSource to AdCenterManager. showAd presents the ad in
 * the shared field once the SDK reports it ready, using the placement stored by setAdUnit. Hiding
 * or failing to display destroys that ad, so each show needs another load first.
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

public class ApplovinInterstitialPresenter {
    /**
     * Built lazily by getInstance and shared, with all its state, by every caller.
     */
    private static ApplovinInterstitialPresenter instance;

    private Activity activity;
    private RewardedAdCallback listener;

    /**
     * setAdUnit clears this before adding, so it holds at most one id.
     */
    private List<String> configuredIds = new ArrayList<>();
    private String adSource;
    private String placement;

    /**
     * Refilled from configuredIds on each startLoading and consumed from the front by loadNextAd.
     */
    private List<String> pendingIds = new ArrayList<>();
    private MaxInterstitialAd interstitialAd;
    private String currentAdId;

    private boolean timedOut = false;
    private boolean loadFinished = false;
    /**
     * Set when the ad is displayed and cleared when it is hidden. While true, loadNextAd returns
     * without touching the current ad.
     */
    private boolean displaying;

    /**
     * Synchronized, so concurrent first calls cannot create two instances.
     */
    public static synchronized ApplovinInterstitialPresenter getInstance() {
        if (instance == null) {
            instance = new ApplovinInterstitialPresenter();
        }
        return instance;
    }

    /**
     * Example: configuredIds [A] is copied to pendingIds [A]. This call removes A and loads it. If
     * it fails, the retry finds the queue empty and calls AdCenterManager with adSource.
     */
    private void loadNextAd() {
        if (CollectionUtils.isEmpty(pendingIds)) {
            AdCenterManager.getInstance().loadNextRewardedSpfourAd(adSource);
        } else {
            // Without an activity nothing is loaded, the queue is left as it was and the listener
            // hears nothing.
            if (activity == null) {
                return;
            }

            if(displaying){
                return;
            }

            // Taking the id off the queue first means a retry always advances to a different id.
            currentAdId = pendingIds.remove(0);
            // Destroys the previous ad object before the field is replaced.
            if (interstitialAd != null) {
                interstitialAd.destroy();
            }
            interstitialAd = new MaxInterstitialAd(currentAdId, activity);
            AdCenterLog.info("applovin interstitial start load currentInterstitialId=" + currentAdId + "， loadActivity = " + activity.toString());

            // Registered before loadAd so that every load result is observed. The callbacks read
            // the shared fields when they fire.
            interstitialAd.setListener(new MaxAdListener() {
                @Override
                public void onAdClicked(MaxAd ad) {
                    AdCenterLog.info("applovin interstitial onAdClicked");
                }

                // A display failure destroys the ad. The displaying flag stays false and the
                // listener gets onAdClosed.
                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    AdCenterLog.info("applovin interstitial onAdDisplayFailed " + " error = " + error.getMessage());
                    if(interstitialAd!=null){
                        interstitialAd.destroy();
                        interstitialAd = null;
                    }
                    if(listener != null) {
                        listener.onAdClosed(adSource);
                    }
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    AdCenterLog.info("applovin interstitial onAdDisplayed");
                    displaying = true;
                    if(listener != null) {
                        listener.onAdDisplayed();
                    }
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    AdCenterLog.info("applovin interstitial onAdHidden");
                    displaying = false;

                    // The ad is destroyed and nulled after closing, so showAd reports failure
                    // until a new load completes.
                    if(interstitialAd!=null){
                        AdCenterLog.info("applovin interstitial onAdHidden "+" destroy");
                        interstitialAd.destroy();
                        interstitialAd = null;
                    }

                    // onAdClosed comes before onAdFinished with a result of 0, each only when a
                    // listener is set.
                    if(listener != null) {
                        listener.onAdClosed(adSource);
                    }

                    if(listener != null) {
                        listener.onAdFinished(0,adSource);
                    }
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    AdCenterLog.info("applovin interstitial onAdFailedToLoad isTimeOut=" + timedOut + ",loadAdError=" + error.getMessage());
                    AdCenterLog.info("applovin interstitial adapter onAdLoadFailed" + " id=" + currentAdId + ",error = " + error.toString());
                    loadFinished = true;
                    if (timedOut) {
                        timedOut = false;
                        return;
                    }

                    // SDK-reported failures are tracked with the ad id and the error code as text,
                    // then the next id is tried.
                    EventTracker.getInstance().trackEvent("interstitial", currentAdId, String.valueOf(error.getCode()), "applovin");

                    // Loads the next queued id, or passes the adSource to AdCenterManager when
                    // none are left.
                    loadNextAd();
                }

                @Override
                public void onAdLoaded(MaxAd ad) {
                    // A null ad ends the callback, so the listener receives no entity for it.
                    if(ad == null){
                        AdCenterLog.info("applovin interstitial onAdLoaded ad is not invalidated");
                        return;
                    }
                    // Reading the network name serves only the log. An exception there is printed
                    // and the listener is still called.
                    try {
                        String networkName = ad.getNetworkName();
                        if (!TextUtils.isEmpty(networkName)) {
                            AdCenterLog.info("applovin interstitial adapter onAdLoaded" + " getNetworkName = " + networkName + ", id = " + currentAdId);
                        } else {
                            AdCenterLog.info("applovin interstitial adapter onAdLoaded" + " getNetworkName = null , id = " + currentAdId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    AdCenterLog.info("applovin interstitial onAdLoaded isTimeOut=" + timedOut + ",currentInterstitialId=" + currentAdId);
                    loadFinished = true;
                    if (timedOut) {
                        timedOut = false;
                        return;
                    }

                    if (listener != null) {
                        // Each successful load yields a new entity tagged with adSource.
                        AdEntity entity = new ApplovinInterstitialAdEntity();
                        entity.setRewardedType(adSource);
                        listener.onAdLoaded(entity);
                    }
                }
            });

            // An exception from loadAd counts as a failed load, so the next id is tried without a
            // tracking event.
            try {
                interstitialAd.loadAd();
            } catch (Exception e) {
                loadFinished = true;
                loadNextAd();
            }
        }
    }

    /**
     * Keeps only this ad unit and stores the placement that showAd later uses, returning this for
     * chaining. The id applies from the next startLoading.
     */
    public ApplovinInterstitialPresenter setAdUnit(String adUnit,String placement){
        configuredIds.clear();
        configuredIds.add(adUnit);
        this.placement = placement;
        return this;
    }

    public ApplovinInterstitialPresenter setApplication(Application application){
        return this;
    }

    /**
     * Flags reset now, while the queue fill and the first load run in a runnable posted to the
     * main thread 20 ms later.
     */
    public void startLoading() {
        timedOut = false;
        loadFinished = false;

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                pendingIds.clear();
                pendingIds.addAll(configuredIds);
                loadNextAd();
            }
        },20);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * The listener may be null, because each callback checks it before calling.
     */
    public void setListener(RewardedAdCallback listener){
        this.listener = listener;
    }

    /**
     * adSource tags each loaded entity and is handed to the listener and to AdCenterManager.
     */
    public ApplovinInterstitialPresenter setAdSource(String adSource){
        this.adSource = adSource;
        return this;
    }

    //播放广告
    public void showAd(AdShowCallback callback) {
        // Needs a loaded ad that the SDK reports ready. After a hide or a display failure the
        // field is null, so the failure branch runs until a new load completes.
        if (interstitialAd != null && interstitialAd.isReady()) {
            if (interstitialAd.isReady()) {
                // Uses the placement stored by setAdUnit. When it is null or empty, the ad is
                // shown without a placement.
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

            // onShowSuccess only confirms that the show call was issued. Whether the ad actually
            // appeared arrives later through onAdDisplayed or onAdDisplayFailed.
            if (callback != null) {
                callback.onShowSuccess();
            }
            AdCenterLog.info("applovin interstitial show success finish");
        } else {
            // Reached when no ad is loaded or it is not ready, so nothing is shown.
            if (callback != null) {
                callback.onShowFailed();
            }
            AdCenterLog.info("applovin interstitial show failed");
        }
    }
}

/*
 * Keeps one process-wide AppLovin MAX interstitial and works through a queue of ad unit ids until
 * one loads, reporting through a RewardedAdCallback. Callers set the id, position, activity and
 * listener, then call startLoading, which fills the queue on the main looper and calls loadNextAd.
 * Each failure moves to the next id, and an empty queue hands the position to
 * AdCenterManager.loadNextRewardedStandardAd. showAd shows a ready ad, and the showing flag, set
 * in onAdDisplayed and cleared in onAdHidden, blocks new loads while an ad is on screen.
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
import callback.AdShowCallback;
import callback.RewardedAdCallback;
import app.ads.log.AdCenterLog;
import app.ads.log.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class ApplovinInterstitialAd {
    private static ApplovinInterstitialAd instance;

    /**
     * Synchronized so that concurrent first calls share one instance, which holds all loading
     * state.
     */
    public static synchronized ApplovinInterstitialAd getInstance() {
        if (instance == null) {
            instance = new ApplovinInterstitialAd();
        }
        return instance;
    }

    private RewardedAdCallback listener;
    private MaxInterstitialAd interstitialAd;
    private List<String> adIds = new ArrayList<>();
    /**
     * Working copy of adIds, consumed from the front by loadNextAd and refilled by each
     * startLoading.
     */
    private List<String> pendingIds = new ArrayList<>();
    private String currentId;
    private Activity activity;
    private String placement;
    private boolean timedOut = false;
    /**
     * Set once an attempt ends, whether by a load, a failure or a thrown loadAd.
     */
    private boolean loadFinished = false;

    public ApplovinInterstitialAd setApplication(Application application) {
        return this;
    }

    private String adPosition;
    private boolean showing;

    // Loads the next pending ad unit; once none are left the ad center takes over.
    private void loadNextAd() {
        // Trace with one id: startLoading copies it here, the first call removes and loads it, a
        // failure calls back in, the list is now empty and the ad center takes over the position.
        if (CollectionUtils.isEmpty(pendingIds)) {
            AdCenterManager.getInstance().loadNextRewardedStandardAd(adPosition);
        } else {
            // With no activity, or while an ad is showing, the call returns without loading or
            // falling back, and the remaining ids stay queued.
            if (activity == null) {
                return;
            }
            if (showing) {
                return;
            }
            currentId = pendingIds.remove(0);
            // Destroying the previous instance before creating the next keeps only one instance
            // alive.
            if (interstitialAd != null) {
                interstitialAd.destroy();
            }
            interstitialAd = new MaxInterstitialAd(currentId, activity);
            AdCenterLog.info("applovin interstitial start load currentInterstitialId=" + currentId + "， loadActivity = " + activity.toString());
            interstitialAd.setListener(new MaxAdListener() {
                @Override
                public void onAdLoaded(MaxAd ad) {
                    // A null ad ends the callback before loadFinished is set and before the
                    // listener hears anything.
                    if (ad == null) {
                        AdCenterLog.info("applovin interstitial onAdLoaded ad is not invalidated");
                        return;
                    }
                    try {
                        String networkName = ad.getNetworkName();
                        if (!TextUtils.isEmpty(networkName)) {
                            AdCenterLog.info("applovin interstitial adapter onAdLoaded getNetworkName = " + networkName + ", id = " + currentId);
                        } else {
                            AdCenterLog.info("applovin interstitial adapter onAdLoaded getNetworkName = null , id = " + currentId);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    AdCenterLog.info("applovin interstitial onAdLoaded isTimeOut=" + timedOut + ",currentInterstitialId=" + currentId);
                    loadFinished = true;
                    if (timedOut) {
                        timedOut = false;
                        return;
                    }
                    if (listener != null) {
                        // The entity carries adPosition as its rewarded type so the callback can
                        // tell which slot loaded.
                        AdEntity adEntity = new ApplovinInterstitialAdEntity();
                        adEntity.setRewardedType(adPosition);
                        listener.onAdLoaded(adEntity);
                    }
                }

                @Override
                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    AdCenterLog.info("applovin interstitial onAdFailedToLoad isTimeOut=" + timedOut + ",loadAdError=" + error.getMessage());
                    AdCenterLog.info("applovin interstitial adapter onAdLoadFailed id=" + currentId + ",error = " + error.toString());
                    loadFinished = true;
                    if (timedOut) {
                        timedOut = false;
                        return;
                    }
                    // Each failed unit is tracked with its id and MAX error code before the next
                    // id is tried.
                    EventTracker.getInstance().trackEvent("interstitial", currentId, String.valueOf(error.getCode()), "applovin");
                    loadNextAd();
                }

                @Override
                public void onAdDisplayed(MaxAd ad) {
                    AdCenterLog.info("applovin interstitial onAdDisplayed");
                    showing = true;
                    if (listener != null) {
                        listener.onAdShown();
                    }
                }

                @Override
                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    // A failed display is reported only as a close, without onAdFinished, so the
                    // caller regains control.
                    AdCenterLog.info("applovin interstitial onAdDisplayFailed  error = " + error.getMessage());
                    if (listener != null) {
                        listener.onAdClosed(adPosition);
                    }
                }

                @Override
                public void onAdClicked(MaxAd ad) {
                    AdCenterLog.info("applovin interstitial onAdClicked");
                }

                @Override
                public void onAdHidden(MaxAd ad) {
                    AdCenterLog.info("applovin interstitial onAdHidden");
                    showing = false;
                    // The shown ad is destroyed and set to null, so showAd reports failure until a
                    // new startLoading loads another.
                    if (interstitialAd != null) {
                        AdCenterLog.info("applovin interstitial onAdHidden  destroy");
                        interstitialAd.destroy();
                        interstitialAd = null;
                    }
                    if (listener != null) {
                        listener.onAdClosed(adPosition);
                    }
                    if (listener != null) {
                        // Finished follows closed and always carries 0 as its first argument.
                        listener.onAdFinished(0, adPosition);
                    }
                }
            });
            try {
                interstitialAd.loadAd();
            } catch (Exception e) {
                loadFinished = true;
                loadNextAd();
            }
        }
    }

    /**
     * Replaces the whole list with this one id, so each startLoading tries a single unit before
     * the ad-center fallback.
     */
    public ApplovinInterstitialAd setAdIds(String adId, String placement) {
        adIds.clear();
        adIds.add(adId);
        this.placement = placement;
        return this;
    }

    /**
     * The flags reset at once, but the queue is filled and loading starts in a main-looper task 20
     * ms later; setActivity or setListener calls made right after this still apply to the load.
     */
    public void startLoading() {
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

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setListener(RewardedAdCallback listener) {
        this.listener = listener;
    }

    public ApplovinInterstitialAd setAdPosition(String adPosition) {
        this.adPosition = adPosition;
        return this;
    }

    /**
     * Reports success as soon as the show is requested, before onAdDisplayed fires; a null or
     * unready ad reports failure. A non-empty placement is passed to the MAX show call, otherwise
     * the ad shows without one.
     */
    public void showAd(AdShowCallback callback, String placement) {
        if (interstitialAd != null && interstitialAd.isReady()) {
            if (interstitialAd.isReady()) {
                if (!TextUtils.isEmpty(placement)) {
                    interstitialAd.showAd(placement);
                    AdCenterLog.info("applovin interstitial show" +
                            " placement = " + placement);
                } else {
                    interstitialAd.showAd();
                    AdCenterLog.info("applovin interstitial show" +
                            " placement is null");
                }
            } else {
                AdCenterLog.info("applovin interstitial show is not ready");
            }
            if (callback != null) {
                callback.onShowSuccess();
            }
            AdCenterLog.info("applovin interstitial show success finish");
        } else {
            if (callback != null) {
                callback.onShowFailed();
            }
            AdCenterLog.info("applovin interstitial show failed");
        }
    }
}

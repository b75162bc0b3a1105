/*
 * Loads an AppLovin MAX interstitial used as an open ad when the app comes to the foreground, and
 * can show it as soon as it loads. onForeground stores the activity and the show flag, then fills
 * the queue from prepare's ids after 20 ms on the main thread. loadInterstitial tries the ids in
 * turn and hands an empty queue to AdCenterManager.loadNextInterstitial. showAd checks shared
 * open-ad state in AdCenterManager before showing. Display and hide events update that state, and
 * hiding notifies the listener, the close callback and AdCenterManager.invokeOpenAdsCallback.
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
import com.vt.lib.adcenter.entity.ApplovinInterstitialAdEntity;

import app.analytics.EventTracker;
import app.ads.AppOpenAdsManager;
import app.ads.log.AdCenterLog;
import app.ads.log.CollectionUtils;
import callback.AdShowCallback;
import callback.RewardedAdCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * applovin开屏广告。
 */
public class ApplovinInterstitialOpenAd {
    private List<String> adIds = new ArrayList<>();
    private List<String> loadQueue = new ArrayList<>();
    private MaxInterstitialAd interstitialAd;
    private String currentAdId;
    private String placement;
    private RewardedAdCallback listener;
    private Activity activity;
    /**
     * Called with onFinished(true) when the ad hides or fails to display. showAd replaces it with
     * its own argument once the state checks pass.
     */
    private AppOpenAdsManager.AppOpenAdsCallback closeCallback;
    private boolean adShowing;
    /**
     * Set by each onForeground call. When true, a successful load calls showAd right away, and the
     * value is also passed to loadNextInterstitial.
     */
    private boolean needShow;
    private static ApplovinInterstitialOpenAd instance;

    public static synchronized ApplovinInterstitialOpenAd getInstance() {
        if (null == instance) {
            instance = new ApplovinInterstitialOpenAd();
        }
        return instance;
    }

    public ApplovinInterstitialOpenAd init(Application application) {
        return this;
    }
    private boolean timedOut = false;
    private boolean loadFinished = false;

    /**
     * An empty queue is handed on with needShow before the activity check. A null activity or a
     * showing ad is logged, and the method returns without removing an id.
     */
    private void loadInterstitial() {
        if (CollectionUtils.isEmpty(loadQueue)) {
            AdCenterManager.getInstance().loadNextInterstitial(needShow);
            return;
        }
        if (activity == null) {
            AdCenterLog.info("ApplovinInterstitialOpenAd loadInterstitialAd  mainActivity is null");
            return;
        }
        if (adShowing) {
            AdCenterLog.info("ApplovinInterstitialOpenAd loadInterstitialAd  ad is already showed");
            return;
        }
        // The previous ad is destroyed and cleared before the next id is removed. Nothing refers
        // to the old object once the field is overwritten.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        currentAdId = loadQueue.remove(0);
        interstitialAd = new MaxInterstitialAd(currentAdId, activity);
        AdCenterLog.info("ApplovinInterstitialOpenAd start load currentInterstitialId=" +  currentAdId + "， loadActivity = " + activity.toString());
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                if (ad == null) {
                    AdCenterLog.info("ApplovinInterstitialOpenAd onAdLoaded ad is not invalidated");
                    return;
                }
                try {
                    String networkName = ad.getNetworkName();
                    if (!TextUtils.isEmpty(networkName)) {
                        AdCenterLog.info("ApplovinInterstitialOpenAd adapter onAdLoaded getNetworkName = " + networkName +", id = " + currentAdId);
                    } else {
                        AdCenterLog.info("ApplovinInterstitialOpenAd adapter onAdLoaded getNetworkName = null , id = " + currentAdId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AdCenterLog.info("ApplovinInterstitialOpenAd onAdLoaded isTimeOut=" +  timedOut + ",currentInterstitialId=" + currentAdId);
                loadFinished = true;
                if (timedOut) {
                    timedOut = false;
                    return;
                }
                // The listener gets a bare entity with no id or scene.
                if (listener != null) {
                    listener.onAdLoaded(new ApplovinInterstitialAdEntity());
                }
                // Passes the stored closeCallback back into showAd, so the callback set earlier is
                // kept rather than cleared.
                if (needShow) {
                    showAd(null, closeCallback);
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError loadAdError) {
                AdCenterLog.info("ApplovinInterstitialOpenAd onAdFailedToLoad isTimeOut=" +  timedOut + ",loadAdError=" + loadAdError.getMessage());
                AdCenterLog.info("ApplovinInterstitialOpenAd adapter onAdLoadFailed id=" + currentAdId + ",error = " + loadAdError.toString());
                loadFinished = true;
                if (timedOut) {
                    timedOut = false;
                    return;
                }
                // A failed id moves on to the next one. With one prepared id this reaches
                // loadNextInterstitial(needShow).
                loadInterstitial();

                EventTracker.getInstance().trackEvent("interstitial",currentAdId, String.valueOf(loadAdError.getCode()),"applovin");
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                AdCenterLog.info("ApplovinInterstitialOpenAd onAdHidden");
                // Reset before AdCenterManager is told, so a new onForeground can load again after
                // the ad closes.
                adShowing = false;
                if (interstitialAd != null) {
                    AdCenterLog.info("ApplovinInterstitialOpenAd onAdHidden  destroy");
                    interstitialAd.destroy();
                    interstitialAd = null;
                }

                // 隐藏开屏广告
                AdCenterManager.getInstance().setOpenAdShowing(false);
                // The open ad has no scene, so the listener's onAdClosed receives null.
                if (listener != null) {
                    listener.onAdClosed(null);
                }

                if (closeCallback != null) {
                    closeCallback.onFinished(true);
                    AdCenterLog.info("ApplovinInterstitialOpenAd onAdHidden closeAds end");
                }
                // Runs whether or not a close callback is set, after the listener and
                // closeCallback have been told.
                AdCenterManager.getInstance().invokeOpenAdsCallback();
            }


            @Override
            public void onAdDisplayed(MaxAd ad) {
                AdCenterLog.info("ApplovinInterstitialOpenAd onAdDisplayed");
                // The flag is set again here even though showAd already set it, because the ad is
                // now confirmed on screen.
                adShowing = true;
                if (listener != null) {
                    listener.onAdOpened();
                }

                // 显示开屏广告
                AdCenterManager.getInstance().setOpenAdShowing(true);
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                AdCenterLog.info("ApplovinInterstitialOpenAd onAdClicked");
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                AdCenterLog.info("ApplovinInterstitialOpenAd onAdDisplayFailed  error = " + error.getMessage());
                // A display failure runs the full hide path: the ad is destroyed, the showing
                // flags are cleared, and all close callbacks fire.
                onAdHidden(ad);

            }
        });
        try {
            interstitialAd.loadAd();
        } catch (Exception e) {
            loadFinished = true;
            loadInterstitial();
        }
    }

    /**
     * 初始化
     * @param adId 开屏广告id
     * @return 类本身
     */
    public ApplovinInterstitialOpenAd prepare(String adId, String placement) {
        // Replaces earlier ids with this one id. It takes effect at the next onForeground, when
        // the queue is rebuilt.
        adIds.clear();
        adIds.add(adId);
        this.placement = placement;
        return this;
    }

    public void onForeground(Activity activity, boolean isNeedShow) {
        AdCenterLog.info("ApplovinInterstitialOpenAd becameForeground  isNeedShow = " +  isNeedShow);
        // The flags, show flag and activity are set at once, but the queue is rebuilt and loading
        // starts 20 ms later on the main looper.
        timedOut = false;
        loadFinished = false;
        this.needShow = isNeedShow;
        this.activity = activity;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                loadQueue.clear();
                loadQueue.addAll(adIds);
                loadInterstitial();
            }
        }, 20);
    }

    /**
     * This value can be overwritten by showAd's closeCallback argument when a show goes ahead.
     */
    public void setCloseCallback(AppOpenAdsManager.AppOpenAdsCallback closeCallback) {
        this.closeCallback = closeCallback;
    }

    /**
     * 展示开屏广告
     */
    public void showAd(AdShowCallback showCallback, AppOpenAdsManager.AppOpenAdsCallback closeCallback) {
        AdCenterLog.info("ApplovinInterstitialOpenAd showAd call");
        // Each of the three checks below returns without calling showCallback, so callers receive
        // neither onShowSuccess nor onShowFailed in those cases.
        if (interstitialAd != null && interstitialAd.isReady()) {
            if (AdCenterManager.getInstance().isInMain()) {
                AdCenterLog.info("ApplovinInterstitialOpenAd showAd, show failed, isInMain=true");
                return;
            }

            // Blocks a second show while an open ad is already marked as showing.
            if (AdCenterManager.getInstance().isOpenAdShowing()) {
                AdCenterLog.info("ApplovinInterstitialOpenAd showAd, show failed, isOpenAdShowing=true");
                return;
            }

            // If isHotIn and isHotInAdShowed are both true, the ad is not shown again.
            if (AdCenterManager.getInstance().isHotIn() && AdCenterManager.getInstance().isHotInAdShowed()) {
                AdCenterLog.info("ApplovinInterstitialOpenAd showAd, show failed, isHotIn=true, isHotInAdShowed=true");
                return;
            }
            // A null argument here clears any callback set by setCloseCallback.
            this.closeCallback = closeCallback;
            if (interstitialAd.isReady()) {

                // The open-ad flag is marked before the SDK displays anything, so a repeated
                // showAd is rejected by the check above even before onAdDisplayed.
                AdCenterManager.getInstance().setOpenAdShowing(true);
                if (AdCenterManager.getInstance().isHotIn()) {
                    AdCenterManager.getInstance().setHotInAdShowed(true);
                }

                if (!TextUtils.isEmpty(placement)) {
                    interstitialAd.showAd(placement);
                    AdCenterLog.info("ApplovinInterstitialOpenAd show placement = " + placement);
                } else {
                    interstitialAd.showAd();
                    AdCenterLog.info("ApplovinInterstitialOpenAd show placement is null");
                }
            } else {
                AdCenterLog.info("ApplovinInterstitialOpenAd show is not ready");
            }
            // onShowSuccess means the SDK was asked to show. A display failure later runs through
            // onAdDisplayFailed and onAdHidden.
            if (showCallback != null) {
                showCallback.onShowSuccess();
            }
            AdCenterLog.info("ApplovinInterstitialOpenAd show success finish");
        } else {
            if (showCallback != null) {
                showCallback.onShowFailed();
            }
            AdCenterLog.info("ApplovinInterstitialOpenAd showAd failed, interstitialAd is null or not ready");
        }
    }

}

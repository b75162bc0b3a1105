/*
 * Loads and shows a Google Mobile Ads rewarded interstitial from a singleton, trying registered ad
 * unit ids in order and handing off to AdCenterManager once all have failed. addAdId fills
 * preloadIdList, and loadForActivity copies it into adIdList before calling loadRewardedAd.
 * loadRewardedAd reports an ad it already holds, reports loading for a round in progress, or
 * starts loadAd. loadAd takes the next id and recurses on failure. showRewardedAd either starts
 * RewardedPrepareActivity or calls showAd, and fullScreenCallback tracks the showing state and
 * reports the close. init must run before any load, because loadAd uses the stored application
 * context.
 */
package app.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.vt.lib.adcenter.AdCenterManager;
import com.vt.lib.adcenter.activity.RewardedPrepareActivity;
import com.vt.lib.adcenter.entity.AdEntity;
import com.vt.lib.adcenter.entity.AdmobInterstitialAdEntity;

import callback.RewardedAdCallback;
import app.ads.log.AdCenterLog;
import app.ads.log.CollectionUtils;
import app.analytics.EventTracker;

import java.util.ArrayList;
import java.util.List;

public class RewardedInterstitialAdManager4 {
    private static RewardedInterstitialAdManager4 instance;
    /**
     * Loaded ad, or null. It is cleared as soon as the ad appears, not when it is dismissed, so
     * isAdReady is false while the ad is on screen.
     */
    private RewardedInterstitialAd rewardedInterstitialAd;
    private Context context;
    private RewardedAdCallback listener;
    /**
     * Set when loadRewardedAd starts a round. It is cleared when an ad loads without timing out,
     * when all ids are exhausted, or when the ad closes.
     */
    private boolean isLoadingAd;
    private boolean isShowingAd;
    private String currentAdId;
    /**
     * Ids registered through addAdId. They stay here across rounds and are copied into adIdList by
     * each loadForActivity call.
     */
    private List<String> preloadIdList = new ArrayList<>();
    /**
     * Working list of untried ids that loadAd consumes from the front.
     */
    private List<String> adIdList = new ArrayList<>();
    private String placement;
    private Activity activity;
    /**
     * When true, the next load result is stored or dropped without notifying anyone, and the
     * callback resets it.
     */
    private boolean timedOut = false;
    private boolean loadFinished = false;

    private RewardedInterstitialAdManager4() {

    }

    public static synchronized RewardedInterstitialAdManager4 getInstance() {
        if (instance == null) {
            instance = new RewardedInterstitialAdManager4();
        }
        return instance;
    }

    private FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {

        @Override
        public void onAdDismissedFullScreenContent() {
            AdCenterLog.info("RewardedInterstitialAd loadAd onAdDismissedFullScreenContent");
            isShowingAd = false;
            // Clearing isLoadingAd lets the next loadRewardedAd start a fresh round.
            isLoadingAd = false;
            notifyAdClosed();
        }

        @Override
        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
            AdCenterLog.info("RewardedInterstitialAd loadAd onAdFailedToShowFullScreenContent error = " + adError.getMessage());
            // A show failure is reported to the listener as a close.
            onAdDismissedFullScreenContent();
        }

        @Override
        public void onAdShowedFullScreenContent() {
            AdCenterLog.info("RewardedInterstitialAd loadAd onAdShowedFullScreenContent");
            isShowingAd = true;
            // Dropping the ad as soon as it appears means a repeat showRewardedAd only logs, and
            // the next loadRewardedAd starts a new load.
            rewardedInterstitialAd = null;

            if (listener != null) {
                listener.onAdShowed();
            }
        }
    };

    /**
     * Requires a non-empty adIdList. remove(0) sits outside the try, so an empty list throws
     * IndexOutOfBoundsException to the caller.
     */
    private void loadAd() {
        AdCenterLog.info("RewardedInterstitialAd loadAd");
        currentAdId = adIdList.remove(0);
        AdCenterLog.info("RewardedInterstitialAd loadAd start load currentAdId=" + currentAdId);
        try {
            RewardedInterstitialAd.load(context, currentAdId, new AdRequest.Builder().build(), new RewardedInterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(RewardedInterstitialAd rewardedAd) {
                    AdCenterLog.info("RewardedInterstitialAd loadAd onAdLoaded");
                    // The ad is stored even in the timed-out branch, so isAdReady reports it
                    // later.
                    rewardedInterstitialAd = rewardedAd;
                    rewardedInterstitialAd.setFullScreenContentCallback(fullScreenCallback);
                    AdCenterLog.info("RewardedInterstitialAd rewarded onAdLoaded isTimeOut=" + timedOut + ",currentAdId=" + currentAdId);
                    loadFinished = true;
                    if (timedOut) {
                        timedOut = false;
                        return;
                    } else {
                        // The flag is cleared before the listener is notified, so a listener that
                        // calls loadRewardedAd at once finds the ad ready.
                        isLoadingAd = false;
                        notifyAdLoaded();
                        EventTracker.getInstance().trackScreen("rewarded", currentAdId, "admob");
                    }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    AdCenterLog.info("RewardedInterstitialAd loadAd onAdFailedToLoad = " + loadAdError.getMessage());
                    loadFinished = true;
                    if (timedOut) {
                        timedOut = false;
                        return;
                    } else {
                        EventTracker.getInstance().trackEvent("rewarded", currentAdId, String.valueOf(loadAdError.getCode()), "admob");
                        // For ids [a, b], a fails with [b] left, so loadAd tries b. When b fails
                        // with [] left, the round ends and AdCenterManager takes over.
                        if (CollectionUtils.isEmpty(adIdList)) {
                            isLoadingAd = false;
                            AdCenterManager.getInstance().loadNextRewardedSponeAd(placement);
                        } else {
                            loadAd();
                        }
                    }
                }
            });
        } catch (Exception e) {
            // A synchronous exception from load is handled like a load failure, with its message
            // standing in for the error code.
            loadFinished = true;
            EventTracker.getInstance().trackEvent("rewarded", currentAdId, String.valueOf(e.getLocalizedMessage()), "admob");
            if (CollectionUtils.isEmpty(adIdList)) {
                isLoadingAd = false;
                AdCenterManager.getInstance().loadNextRewardedSponeAd(placement);
            } else {
                loadAd();
            }
        }
    }

    /**
     * Builds a new entity tagged with the current placement on every call.
     */
    private void notifyAdLoaded() {
        AdCenterLog.info("RewardedInterstitialAd onAdLoaded");
        if (listener != null) {
            AdEntity entity = new AdmobInterstitialAdEntity();
            entity.setRewardedType(placement);
            listener.onAdLoaded(entity);
        }
    }

    private void notifyAdLoading() {
        AdCenterLog.info("RewardedInterstitialAd onAdLoading");
        if (listener != null) {
            listener.onAdLoading();
        }
    }

    private void notifyRewardEarned(int rewardItem) {
        AdCenterLog.info("RewardedInterstitialAd onEarnedReward");
        if (listener != null) {
            listener.onEarnedReward(rewardItem, placement);
        }
    }

    public void setListener(RewardedAdCallback listener) {
        this.listener = listener;
    }

    public RewardedInterstitialAdManager4 setPlacement(String placement) {
        this.placement = placement;
        return this;
    }

    /**
     * Ignored while an ad is on screen. With no loaded ad it only logs, and the listener is not
     * called.
     */
    public void showRewardedAd() {
        AdCenterLog.info("RewardedInterstitialAd showRewardedAd isShowingAd = " + isShowingAd);
        if (isShowingAd) {
            return;
        }

        if (rewardedInterstitialAd != null) {
            try {
                // When app-open ads are enabled, the ad is not shown here and the call hands off
                // to RewardedPrepareActivity.
                if (AdCenterManager.getInstance().isAppOpenAdsEnabled()) {
                    RewardedPrepareActivity.start(activity, 5);
                } else {
                    showAd();
                }
            } catch (Exception e) {
                AdCenterLog.info("RewardedInterstitialAd  showRewardedAd  Exception =" + e.getLocalizedMessage());
                e.printStackTrace();
            }
        } else {
            AdCenterLog.info("RewardedInterstitialAd  showRewardedAd  rewardedInterstitialAd is null");
        }
    }

    public void showAd() {
        try {
            // Any exception, including one from a null ad, is caught and logged, and no listener
            // call is made.
            rewardedInterstitialAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    AdCenterLog.info("RewardedInterstitialAd  showRewardedAd  onUserEarnedReward  amount=" + rewardItem.getAmount());
                    // Passes the reward amount reported by the SDK to the listener with the
                    // current placement.
                    notifyRewardEarned(rewardItem.getAmount());
                }
            });
        } catch (Exception e) {
            AdCenterLog.info("RewardedInterstitialAd  showRewardedAd  Exception =" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    public RewardedInterstitialAdManager4 addAdId(String adId) {
        preloadIdList.add(adId);
        return this;
    }

    /**
     * The flags are reset before the null check. The id list is copied again on every call, so a
     * round already in progress continues with the refreshed list.
     */
    public void loadForActivity(Activity activity) {
        timedOut = false;
        loadFinished = false;
        if (activity == null) {
            return;
        }
        this.activity = activity;
        adIdList.clear();
        adIdList.addAll(preloadIdList);
        loadRewardedAd();
    }

    public RewardedInterstitialAdManager4 init(Application app) {
        // Keeps the application context rather than an activity, so loads do not hold on to a
        // screen.
        context = app.getApplicationContext();
        return this;
    }

    public boolean isAdReady() {
        return rewardedInterstitialAd != null;
    }

    /**
     * Three outcomes: report the ready ad, report loading again for a round already running, or
     * start a round with loadAd.
     */
    public void loadRewardedAd() {
        AdCenterLog.info("RewardedInterstitialAd loadRewardedAd");
        if (isAdReady()) {
            notifyAdLoaded();
            AdCenterLog.info("RewardedInterstitialAd loadRewardedAd ad is exist");
            return;
        }

        AdCenterLog.info("RewardedInterstitialAd loadRewardedAd, isLoadingAd = " + isLoadingAd);
        if (isLoadingAd) {
            notifyAdLoading();
            return;
        }
        isLoadingAd = true;
        // onAdLoading is sent before the request starts, so it always comes before onAdLoaded for
        // the same round.
        notifyAdLoading();
        loadAd();
    }


    /**
     * Public so code outside this class can report a close.
     */
    public void notifyAdClosed() {
        AdCenterLog.info("RewardedInterstitialAd onAdClosed");
        if (listener != null) {
            listener.onAdClosed(placement);
        }
    }
}

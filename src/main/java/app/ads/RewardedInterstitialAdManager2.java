/*
 * Loads rewarded interstitial ads through a waterfall of ad unit ids and shows them through a
 * guarded path. addAdId collects ids, startLoad copies them into the loadIdList queue and calls
 * loadRewardedAd, and loadAd requests one id at a time, moving on after each failure and handing
 * off to AdCenterManager's next specific rewarded source once all have failed. showRewardedAd
 * refuses while an ad is on screen or none is loaded. It either shows directly through showAd or
 * first starts RewardedPrepareActivity when AdCenterManager reports app open ads enabled.
 * fullScreenCallback drops the ad once shown and passes show and close events to the single
 * listener.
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

import app.analytics.EventTracker;
import callback.RewardedAdCallback;
import app.ads.log.AdCenterLog;
import app.ads.log.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class RewardedInterstitialAdManager2 {
    private static RewardedInterstitialAdManager2 instance;
    private Activity activity;
    private Context context;
    /**
     * Every configured id in priority order; copied by each startLoad and never consumed, so each
     * pass retries them all.
     */
    private List<String> preloadIdList = new ArrayList<>();
    /**
     * Untried ids for the running pass, taken from the front by loadAd; empty once the pass has
     * used every id.
     */
    private List<String> loadIdList = new ArrayList<>();
    /**
     * True while a pass is running; loadRewardedAd checks it so a second call reports loading
     * instead of starting another request.
     */
    private boolean isLoadingAd;
    /**
     * True from the moment the ad appears until it is dismissed or fails to show; showRewardedAd
     * checks it to block a second show.
     */
    private boolean isShowingAd;
    private String placement;
    private RewardedAdCallback listener;
    private RewardedInterstitialAd rewardedAd;
    private String currentAdId;
    private RewardedInterstitialAdManager2() {
    }

    public static synchronized RewardedInterstitialAdManager2 getInstance() {
        if (instance == null) {
            instance = new RewardedInterstitialAdManager2();
        }
        return instance;
    }

    /**
     * Precondition: loadIdList is not empty, because remove(0) sits outside the try and throws
     * IndexOutOfBoundsException on an empty list. Recursion through the failure callback continues
     * until an id fills or the queue runs out.
     */
    private void loadAd() {
        AdCenterLog.info("RewardedInterstitialAd loadAd");
        currentAdId = loadIdList.remove(0);
        AdCenterLog.info("RewardedInterstitialAd loadAd start load currentAdId=" + currentAdId);
        try {
            RewardedInterstitialAd.load(context, currentAdId, new AdRequest.Builder().build(),
                    new RewardedInterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(RewardedInterstitialAd ad) {
                            AdCenterLog.info("RewardedInterstitialAd loadAd onAdLoaded");
                            rewardedAd = ad;
                            rewardedAd.setFullScreenContentCallback(fullScreenCallback);
                            AdCenterLog.info("RewardedInterstitialAd rewarded onAdLoaded isTimeOut=" + isTimeOut + ",currentAdId=" + currentAdId);
                            loadCompleted = true;
                            // While isTimeOut is set, a late result only clears the flag; the ad
                            // stays stored and is reported by the next loadRewardedAd.
                            if (isTimeOut) {
                                isTimeOut = false;
                                return;
                            }
                            isLoadingAd = false;
                            notifyAdLoaded();
                            EventTracker.getInstance().trackError("rewarded", currentAdId, "admob");
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            AdCenterLog.info("RewardedInterstitialAd loadAd onAdFailedToLoad = " + loadAdError.getMessage());
                            loadCompleted = true;
                            if (isTimeOut) {
                                isTimeOut = false;
                                return;
                            }
                            EventTracker.getInstance().trackEvent("rewarded", currentAdId, String.valueOf(loadAdError.getCode()), "admob");
                            // The pass ends when the queue is empty, and AdCenterManager tries its
                            // next specific rewarded source for the placement. Example with [A,
                            // B]: A fails with [B] left, so B is requested; B fails with nothing
                            // left, so isLoadingAd is cleared and the handoff runs.
                            if (CollectionUtils.isEmpty(loadIdList)) {
                                isLoadingAd = false;
                                AdCenterManager.getInstance().loadNextRewardedSpecificAd(placement);
                            } else {
                                loadAd();
                            }
                        }
                    });
        } catch (Exception e) {
            // The loading flag is cleared and the failed id is tracked before any retry, because a
            // retried loadAd overwrites currentAdId. The same choice between the next id and the
            // handoff follows as for an asynchronous failure.
            loadCompleted = true;
            isLoadingAd = false;
            EventTracker.getInstance().trackEvent("rewarded", currentAdId, String.valueOf(e.getLocalizedMessage()), "admob");
            if (CollectionUtils.isEmpty(loadIdList)) {
                AdCenterManager.getInstance().loadNextRewardedSpecificAd(placement);
            } else {
                loadAd();
            }
        }
    }

    private void notifyAdLoaded() {
        AdCenterLog.info("RewardedInterstitialAd onAdLoaded");
        if (listener != null) {
            // The entity names the placement only; which id filled is not passed on.
            AdEntity adEntity = new AdmobInterstitialAdEntity();
            adEntity.setRewardedType(placement);
            listener.onAdLoaded(adEntity);
        }
    }

    private void notifyAdLoading() {
        AdCenterLog.info("RewardedInterstitialAd onAdLoading");
        if (listener != null) {
            listener.onAdLoading();
        }
    }

    private void notifyEarnedReward(int amount) {
        AdCenterLog.info("RewardedInterstitialAd onEarnedReward");
        if (listener != null) {
            listener.onEarnedReward(amount, placement);
        }
    }

    public void setListener(RewardedAdCallback listener) {
        this.listener = listener;
    }

    public RewardedInterstitialAdManager2 setPlacement(String placement) {
        this.placement = placement;
        return this;
    }

    /**
     * Returns quietly in two cases, an ad already on screen or no ad loaded; only the second is
     * logged, and the listener is not called in either.
     */
    public void showRewardedAd() {
        AdCenterLog.info("RewardedInterstitialAd showRewardedAd isShowingAd = " + isShowingAd);
        if (isShowingAd) {
            return;
        }
        if (rewardedAd != null) {
            try {

                // With app open ads enabled, RewardedPrepareActivity is started with the stored
                // activity and the value 4 instead of showing here; otherwise the ad is shown at
                // once.
                if (AdCenterManager.getInstance().isAppOpenAdsEnabled()) {
                    RewardedPrepareActivity.start(activity, 4);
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

    /**
     * Skips the isShowingAd and null checks of showRewardedAd; with no ad loaded the
     * NullPointerException is caught and only logged.
     */
    public void showAd() {
        try {
            rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    AdCenterLog.info("RewardedInterstitialAd  showRewardedAd  onUserEarnedReward  amount=" + rewardItem.getAmount());
                    // Passes the reward amount unchanged, tagged with the current placement.
                    notifyEarnedReward(rewardItem.getAmount());
                }
            });
        } catch (Exception e) {
            AdCenterLog.info("RewardedInterstitialAd  showRewardedAd  Exception =" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    public RewardedInterstitialAdManager2 addAdId(String adId) {
        preloadIdList.add(adId);
        return this;
    }

    /**
     * Timeout flags are reset before the null check, so a null activity clears them but starts
     * nothing. The queue is rebuilt from preloadIdList, so leftovers from an earlier pass are
     * dropped.
     */
    public void startLoad(Activity activity) {
        isTimeOut = false;
        loadCompleted = false;
        if (activity == null) {
            return;
        }

        this.activity = activity;

        loadIdList.clear();
        loadIdList.addAll(preloadIdList);

        loadRewardedAd();
    }

    public RewardedInterstitialAdManager2 setApplication(Application application) {
        // Only the application context is kept for loading; showing uses the activity from
        // startLoad.
        this.context = application.getApplicationContext();
        return this;
    }

    public boolean isAdLoaded() {
        return rewardedAd != null;
    }

    /**
     * A cached ad is reported as loaded without a request, and a running pass is reported as
     * loading without a second one; only when neither holds does a new pass begin with loadAd.
     */
    public void loadRewardedAd() {
        AdCenterLog.info("RewardedInterstitialAd loadRewardedAd");
        if (isAdLoaded()) {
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
        notifyAdLoading();
        loadAd();
    }

    private FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
            AdCenterLog.info("RewardedInterstitialAd loadAd onAdDismissedFullScreenContent");
            isShowingAd = false;
            // Clearing both flags reopens showRewardedAd and lets the next loadRewardedAd start a
            // pass.
            isLoadingAd = false;
            notifyAdClosed();
        }

        @Override
        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
            AdCenterLog.info("RewardedInterstitialAd loadAd onAdFailedToShowFullScreenContent error = " + adError.getMessage());
            // A failed show ends as a close; rewardedAd was never cleared because display did not
            // happen, so the same ad remains loaded.
            onAdDismissedFullScreenContent();
        }

        @Override
        public void onAdShowedFullScreenContent() {
            AdCenterLog.info("RewardedInterstitialAd loadAd onAdShowedFullScreenContent");
            isShowingAd = true;
            // After display the ad is dropped, so isAdLoaded turns false and the next
            // loadRewardedAd requests a new ad.
            rewardedAd = null;
            if (listener != null) {
                listener.onAdShowed();
            }
        }
    };

    /**
     * Callable from outside; it only forwards onAdClosed for the current placement and changes no
     * state.
     */
    public void notifyAdClosed() {
        AdCenterLog.info("RewardedInterstitialAd onAdClosed");
        if (listener != null) {
            listener.onAdClosed(placement);
        }
    }

    private boolean isTimeOut = false;
    private boolean loadCompleted = false;
}

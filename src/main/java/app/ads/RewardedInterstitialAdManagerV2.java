/*
 * Loads a Google Mobile Ads rewarded interstitial from a singleton, working through registered ad
 * unit ids in order and passing to AdCenterManager when every id has failed. addAdId builds
 * preloadIdList, and loadForActivity copies it into adIdList and calls loadRewardedAd. That either
 * reports a ready ad, re-reports loading, or starts loadAd, which tries one id at a time.
 * showRewardedAd shows the held ad straight away and passes on the reward amount.
 * fullScreenCallback tracks the showing state, and init must supply the context before loading.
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
import com.vt.lib.adcenter.entity.AdEntity;
import com.vt.lib.adcenter.entity.AdmobInterstitialAdEntity;

import callback.RewardedAdCallback;
import app.ads.log.AdCenterLog;
import app.ads.log.CollectionUtils;
import app.analytics.EventTracker;

import java.util.ArrayList;
import java.util.List;

public class RewardedInterstitialAdManagerV2 {
    private static RewardedInterstitialAdManagerV2 instance;
    /**
     * Ready ad, or null. It is set on load and cleared the moment the ad appears.
     */
    private RewardedInterstitialAd rewardedInterstitialAd;
    private Context context;
    private RewardedAdCallback listener;
    /**
     * True from the start of a round until a load succeeds without timing out, the ids run out, or
     * the ad closes.
     */
    private boolean isLoadingAd;
    private boolean isShowingAd;
    private String currentAdId;
    /**
     * Registered ids, kept across rounds.
     */
    private List<String> preloadIdList = new ArrayList<>();
    /**
     * Per-round copy of preloadIdList that loadAd empties from the front.
     */
    private List<String> adIdList = new ArrayList<>();
    private String placement;
    private Activity activity;
    /**
     * When true, the next load result is not reported, and the callback resets it to false.
     */
    private boolean timedOut = false;
    private boolean loadFinished = false;

    private RewardedInterstitialAdManagerV2() {

    }

    public static synchronized RewardedInterstitialAdManagerV2 getInstance() {
        if (instance == null) {
            instance = new RewardedInterstitialAdManagerV2();
        }
        return instance;
    }

    private FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {

        @Override
        public void onAdDismissedFullScreenContent() {
            AdCenterLog.info("RewardedInterstitialAd loadAd onAdDismissedFullScreenContent");
            isShowingAd = false;
            // Clearing isLoadingAd here allows a new round after the ad closes.
            isLoadingAd = false;
            notifyAdClosed();
        }

        @Override
        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
            AdCenterLog.info("RewardedInterstitialAd loadAd onAdFailedToShowFullScreenContent error = " + adError.getMessage());
            // Routes a show failure through the dismissal path, so the listener sees a close.
            onAdDismissedFullScreenContent();
        }

        @Override
        public void onAdShowedFullScreenContent() {
            AdCenterLog.info("RewardedInterstitialAd loadAd onAdShowedFullScreenContent");
            isShowingAd = true;
            // With the ad cleared on show, isAdReady turns false and a later load fetches a new
            // ad.
            rewardedInterstitialAd = null;

            if (listener != null) {
                listener.onAdShowed();
            }
        }
    };

    /**
     * adIdList must hold at least one id, because remove(0) runs before the try and throws on an
     * empty list.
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
                    // Stored before the timed-out check, so even an unreported ad counts as ready.
                    rewardedInterstitialAd = rewardedAd;
                    rewardedInterstitialAd.setFullScreenContentCallback(fullScreenCallback);
                    AdCenterLog.info("RewardedInterstitialAd rewarded onAdLoaded isTimeOut=" + timedOut + ",currentAdId=" + currentAdId);
                    loadFinished = true;
                    if (timedOut) {
                        timedOut = false;
                        return;
                    } else {
                        // Cleared before notifying, so a listener that reloads sees the ad rather
                        // than a running round.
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
                        // When the last id fails, the round ends and AdCenterManager is asked for
                        // its next source. Otherwise the next id is tried.
                        if (CollectionUtils.isEmpty(adIdList)) {
                            isLoadingAd = false;
                            AdCenterManager.getInstance().loadNextRewardedSpsixAd(placement);
                        } else {
                            loadAd();
                        }
                    }
                }
            });
        } catch (Exception e) {
            // An exception thrown by load counts as a failed id, and its message is logged in
            // place of an error code.
            loadFinished = true;
            EventTracker.getInstance().trackEvent("rewarded", currentAdId, String.valueOf(e.getLocalizedMessage()), "admob");
            if (CollectionUtils.isEmpty(adIdList)) {
                isLoadingAd = false;
                AdCenterManager.getInstance().loadNextRewardedSpsixAd(placement);
            } else {
                loadAd();
            }
        }
    }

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

    public RewardedInterstitialAdManagerV2 setPlacement(String placement) {
        this.placement = placement;
        return this;
    }

    /**
     * Shows without checking isShowingAd or the ad. A null ad's exception is caught and logged,
     * and no listener call is made.
     */
    public void showRewardedAd() {
        try {
            rewardedInterstitialAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    AdCenterLog.info("RewardedInterstitialAd  showRewardedAd  onUserEarnedReward  amount=" + rewardItem.getAmount());
                    // Passes the SDK's reward amount to the listener with the placement.
                    notifyRewardEarned(rewardItem.getAmount());
                }
            });
        } catch (Exception e) {
            AdCenterLog.info("RewardedInterstitialAd  showRewardedAd  Exception =" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    public RewardedInterstitialAdManagerV2 addAdId(String adId) {
        preloadIdList.add(adId);
        return this;
    }

    /**
     * Resets both flags even for a null activity. Each call copies the id list again, so the next
     * failure continues down the refreshed list.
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

    public RewardedInterstitialAdManagerV2 init(Application app) {
        context = app.getApplicationContext();
        return this;
    }

    public boolean isAdReady() {
        return rewardedInterstitialAd != null;
    }

    /**
     * Returns early with onAdLoaded when an ad is held, or with onAdLoading when a round is
     * already running. Otherwise it starts one.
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
        notifyAdLoading();
        loadAd();
    }


    /**
     * Public, so a close can also be reported from outside this class.
     */
    public void notifyAdClosed() {
        AdCenterLog.info("RewardedInterstitialAd onAdClosed");
        if (listener != null) {
            listener.onAdClosed(placement);
        }
    }
}

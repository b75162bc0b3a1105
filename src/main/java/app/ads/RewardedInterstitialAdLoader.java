/*
 * Loads and shows one rewarded interstitial ad at a time, working through a list of ad unit ids
 * until one fills and handing off to AdCenterManager when all have failed. Callers register ids
 * with addAdId; startLoad copies them into the loadIdList queue and calls loadRewardedAd. That
 * method reports a cached ad at once, reports loading if a request is running, or else starts
 * loadAd, and each failed request pulls the next id. showRewardedAd shows the cached ad in the
 * activity from startLoad, and fullScreenCallback forwards show and close events and drops the
 * shown ad so the next load fetches a new one.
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

import app.analytics.EventTracker;
import callback.RewardedAdCallback;
import app.ads.log.AdCenterLog;
import app.ads.log.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class RewardedInterstitialAdLoader {
    private static RewardedInterstitialAdLoader instance;
    private Activity activity;
    private Context context;
    /**
     * All configured ids in priority order; only copied, never consumed, so each startLoad retries
     * them all from the first.
     */
    private List<String> preloadIdList = new ArrayList<>();
    /**
     * Queue of untried ids for the running pass; loadAd removes them from the front.
     */
    private List<String> loadIdList = new ArrayList<>();
    private boolean isLoadingAd;
    private boolean isShowingAd;
    private String placement;
    private RewardedAdCallback listener;
    /**
     * The loaded ad, or null; set in onAdLoaded and cleared in onAdShowedFullScreenContent, which
     * makes isAdLoaded false after a show.
     */
    private RewardedInterstitialAd rewardedAd;
    private String currentAdId;
    private RewardedInterstitialAdLoader() {
    }

    public static synchronized RewardedInterstitialAdLoader getInstance() {
        if (instance == null) {
            instance = new RewardedInterstitialAdLoader();
        }
        return instance;
    }

    /**
     * Precondition: loadIdList holds at least one id, since remove(0) runs outside the try and
     * throws IndexOutOfBoundsException on an empty list. Loading uses the application context from
     * setApplication, while showing uses the activity from startLoad.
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
                            // A result that arrives while isTimeOut is set is swallowed after
                            // clearing the flag; the ad stays stored, so a later loadRewardedAd
                            // reports it as loaded.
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
                            // When no ids remain the pass ends and the next rewarded source for
                            // the placement is tried through AdCenterManager; otherwise the next
                            // id is requested. Example with [A, B, C]: A fails, [B, C] remain and
                            // B is requested; B and C also fail, the queue is empty, and the
                            // handoff happens.
                            if (CollectionUtils.isEmpty(loadIdList)) {
                                isLoadingAd = false;
                                AdCenterManager.getInstance().loadNextRewardedSpfiveAd(placement);
                            } else {
                                loadAd();
                            }
                        }
                    });
        } catch (Exception e) {
            // An exception thrown while starting the request counts as a failed load and leads to
            // the same choice between the next id and the handoff.
            loadCompleted = true;
            if (CollectionUtils.isEmpty(loadIdList)) {
                AdCenterManager.getInstance().loadNextRewardedSpfiveAd(placement);
            } else {
                loadAd();
            }

            EventTracker.getInstance().trackEvent("rewarded", currentAdId, String.valueOf(e.getLocalizedMessage()), "admob");
        }
    }

    /**
     * The entity carries only the placement, not the id that filled.
     */
    private void notifyAdLoaded() {
        AdCenterLog.info("RewardedInterstitialAd onAdLoaded");
        if (listener != null) {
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

    public RewardedInterstitialAdLoader setPlacement(String placement) {
        this.placement = placement;
        return this;
    }

    /**
     * Shows in the activity stored by startLoad. With no ad loaded, rewardedAd is null and the
     * resulting NullPointerException is caught and only logged, so the listener hears nothing.
     */
    public void showRewardedAd() {
        try {
            rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    AdCenterLog.info("RewardedInterstitialAd  showRewardedAd  onUserEarnedReward  amount=" + rewardItem.getAmount());
                    // The reward amount from the ad is forwarded unchanged, together with the
                    // current placement.
                    notifyEarnedReward(rewardItem.getAmount());
                }
            });
        } catch (Exception e) {
            AdCenterLog.info("RewardedInterstitialAd  showRewardedAd  Exception =" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    public RewardedInterstitialAdLoader addAdId(String adId) {
        preloadIdList.add(adId);
        return this;
    }

    /**
     * Flags are reset before the null check, so a null activity still clears the timeout state but
     * loads nothing. The queue is rebuilt from preloadIdList each time, discarding ids left from
     * an earlier pass.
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

    public RewardedInterstitialAdLoader setApplication(Application application) {
        // The application context outlives any activity, so a load does not depend on the activity
        // that started it.
        this.context = application.getApplicationContext();
        return this;
    }

    public boolean isAdLoaded() {
        return rewardedAd != null;
    }

    /**
     * Three outcomes: a cached ad is reported as loaded at once, a running pass is reported as
     * loading without a second request, and otherwise a new pass begins. Callers may call it
     * repeatedly; only one call per pass reaches loadAd.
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
            // Clearing isLoadingAd lets the next loadRewardedAd start a new pass.
            isLoadingAd = false;
            notifyAdClosed();
        }

        @Override
        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
            AdCenterLog.info("RewardedInterstitialAd loadAd onAdFailedToShowFullScreenContent error = " + adError.getMessage());
            // A failed show is reported as a close; onAdShowedFullScreenContent never ran, so
            // rewardedAd is still set and isAdLoaded stays true.
            onAdDismissedFullScreenContent();
        }

        @Override
        public void onAdShowedFullScreenContent() {
            AdCenterLog.info("RewardedInterstitialAd loadAd onAdShowedFullScreenContent");
            isShowingAd = true;
            // Dropping the shown ad makes isAdLoaded false, so the next loadRewardedAd requests a
            // new ad instead of reporting this one.
            rewardedAd = null;
            if (listener != null) {
                listener.onAdShowed();
            }
        }
    };

    /**
     * Only forwards onAdClosed for the current placement and changes no state.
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

/*
 * Loads and shows an AdMob rewarded interstitial for one placement, as a singleton that reports
 * progress to a RewardedAdCallback. preload refills the id queue from the configured ids and calls
 * loadRewardedAd. loadRewardedAd reports an ad already held, joins a load already running, or
 * starts loadNextRewardedAd. That method walks the queue one id at a time using the application
 * context, and hands the placement to AdCenterManager when every id has failed. showRewardedAd
 * either opens RewardedPrepareActivity or calls showAd directly. The held ad is dropped once the
 * SDK reports it shown, and rewards flow back to the listener through notifyReward.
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

import app.ads.log.AdCenterLog;
import app.ads.log.CollectionUtils;
import app.analytics.EventTracker;
import callback.RewardedAdCallback;

import java.util.ArrayList;
import java.util.List;

public class RewardedInterstitialAdManager3 {

    private static RewardedInterstitialAdManager3 instance;

    private Context context;
    private String placementId;

    /**
     * Ids in the order added. preload copies them into preloadIdList, which the load chain
     * consumes from the front.
     */
    private List<String> adIdList = new ArrayList<>();
    private List<String> preloadIdList = new ArrayList<>();

    private Activity activity;
    /**
     * Covers a whole chain of tries. It is cleared when an ad loads, when the last id fails, or
     * when the ad is dismissed.
     */
    private boolean isLoadingAd;
    private boolean isShowingAd;
    private RewardedInterstitialAd rewardedAd;
    private String currentAdId;
    private RewardedAdCallback listener;

    private boolean isTimeOut=false;
    private boolean loadFinished=false;

    /**
     * Attached to each loaded ad, so show and dismissal of that ad update the flags and the
     * listener here.
     */
    private FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
            AdCenterLog.info("RewardedInterstitialAd loadAd onAdDismissedFullScreenContent");
            isShowingAd = false;
            // No new load starts here; the next preload or loadRewardedAd call does that.
            isLoadingAd = false;
            notifyClosed();
        }

        @Override
        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
            AdCenterLog.info("RewardedInterstitialAd loadAd onAdFailedToShowFullScreenContent error = " + adError.getMessage());
            // onAdShowedFullScreenContent is not reached on this path, so rewardedAd stays set and
            // isAdLoaded still returns true.
            onAdDismissedFullScreenContent();
        }

        @Override
        public void onAdShowedFullScreenContent() {
            AdCenterLog.info("RewardedInterstitialAd loadAd onAdShowedFullScreenContent");
            isShowingAd = true;
            // Clearing the ad once it is shown makes isAdLoaded false, so the next loadRewardedAd
            // requests a new ad instead of reporting the spent one.
            rewardedAd = null;
            if (listener != null) {
                listener.onAdShowed();
            }

        }
    };

    private RewardedInterstitialAdManager3() {
    }

    public static synchronized RewardedInterstitialAdManager3 getInstance() {
        if (instance == null) {
            instance = new RewardedInterstitialAdManager3();
        }
        return instance;
    }

    public RewardedInterstitialAdManager3 addAdId(String adId) {
        adIdList.add(adId);
        return this;
    }

    /**
     * The timeout and finished flags are reset before the null check. A null activity leaves the
     * queue and the load untouched.
     */
    public void preload(Activity mainActivity) {
        isTimeOut = false;
        loadFinished = false;
        if (mainActivity == null) {
            return;
        }
        activity = mainActivity;

        // Refilling before loadRewardedAd gives loadNextRewardedAd a non-empty queue, as long as
        // at least one id was added.
        preloadIdList.clear();
        preloadIdList.addAll(adIdList);

        loadRewardedAd();


    }

    public boolean isAdLoaded() {
        if (rewardedAd != null) {
            return true;
        } else {
            return false;
        }
    }

    public RewardedInterstitialAdManager3 setApplication(Application application) {
        // The application context is kept, and later passed to RewardedInterstitialAd.load.
        this.context = application.getApplicationContext();
        return this;
    }

    public void setListener(RewardedAdCallback listener) {
        this.listener = listener;
    }

    public RewardedInterstitialAdManager3 setPlacementId(String placementId) {
        this.placementId = placementId;
        return this;
    }

    /**
     * The listener always hears something. It gets onAdLoaded if an ad is already held, or
     * onAdLoading if a load is running or is about to start. Only the last case begins a new
     * chain.
     */
    public void loadRewardedAd() {
        AdCenterLog.info("RewardedInterstitialAd loadRewardedAd");
        if (isAdLoaded()) {
            notifyLoaded();
            AdCenterLog.info("RewardedInterstitialAd loadRewardedAd ad is exist");
            return;
        }
        AdCenterLog.info("RewardedInterstitialAd loadRewardedAd, isLoadingAd = " + isLoadingAd);
        if (isLoadingAd) {
            notifyLoading();
            return;
        }
        isLoadingAd = true;
        notifyLoading();

        loadNextRewardedAd();

    }

    private void loadNextRewardedAd() {
        AdCenterLog.info("RewardedInterstitialAd loadAd");
        // The queue must be non-empty here. remove(0) sits outside the try, so an empty queue
        // throws to the caller.
        currentAdId = preloadIdList.remove(0);
        AdCenterLog.info("RewardedInterstitialAd loadAd start load currentAdId=" + currentAdId);

        try {
            RewardedInterstitialAd.load(context, currentAdId,
                    new AdRequest.Builder().build(), new RewardedInterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(RewardedInterstitialAd rewardedInterstitialAd) {
                            AdCenterLog.info("RewardedInterstitialAd loadAd onAdLoaded");
                            rewardedAd = rewardedInterstitialAd;
                            rewardedAd.setFullScreenContentCallback(fullScreenCallback);
                            AdCenterLog.info("RewardedInterstitialAd rewarded onAdLoaded isTimeOut="+isTimeOut+",currentAdId="+currentAdId);
                            loadFinished=true;
                            // a result arriving after a timeout is dropped
                            if(isTimeOut){
                                isTimeOut=false;
                            }else{
                                // The loading flag is cleared before listeners are told, so a
                                // loadRewardedAd call made from inside onAdLoaded sees the held ad
                                // and reports it.
                                isLoadingAd = false;
                                notifyLoaded();
                                // The loaded id is recorded through trackError under the rewarded
                                // category.
                                EventTracker.getInstance().trackError("rewarded", currentAdId, "admob");
                            }

                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            AdCenterLog.info("RewardedInterstitialAd loadAd onAdFailedToLoad = " + loadAdError.getMessage());

                            loadFinished=true;
                            if(isTimeOut){
                                isTimeOut=false;
                            }else{
                                EventTracker.getInstance().trackEvent("rewarded", currentAdId, String.valueOf(loadAdError.getCode()), "admob");
                                // After a failure, an empty queue means every id has been tried,
                                // so the chain ends and AdCenterManager loads the placement
                                // elsewhere. Otherwise the next id is requested. Example with ids
                                // A, B: A fails, so B is requested; B fails, so
                                // loadNextRewardedSpfourAd runs.
                                if (CollectionUtils.isEmpty(preloadIdList)) {
                                    isLoadingAd = false;
                                    AdCenterManager.getInstance().loadNextRewardedSpfourAd(placementId);
                                } else {
                                    loadNextRewardedAd();
                                }
                            }

                        }
                    });
        }catch(Exception e){
            // A synchronous exception follows the same path as a load failure, but it records the
            // exception message instead of an error code and skips the timeout check.
            loadFinished=true;
            EventTracker.getInstance().trackEvent("rewarded", currentAdId, String.valueOf(e.getLocalizedMessage()), "admob");
            if (CollectionUtils.isEmpty(preloadIdList)) {
                isLoadingAd = false;
                AdCenterManager.getInstance().loadNextRewardedSpfourAd(placementId);
            } else {
                loadNextRewardedAd();
            }
        }
    }

    private void notifyReward(int rewardAmount) {
        AdCenterLog.info("RewardedInterstitialAd onEarnedReward");
        if (listener != null) {
            listener.onEarnedReward(rewardAmount,placementId);
        }
    }

    public void notifyClosed() {
        AdCenterLog.info("RewardedInterstitialAd onAdClosed");
        if (listener != null) {
            listener.onAdClosed(placementId);
        }
    }

    private void notifyLoading() {
        AdCenterLog.info("RewardedInterstitialAd onAdLoading");
        if (listener != null) {
            listener.onAdLoading();
        }
    }

    /**
     * The entity is built only when a listener is set, and is tagged with the placement id.
     */
    private void notifyLoaded() {
        AdCenterLog.info("RewardedInterstitialAd onAdLoaded");
        if (listener != null) {
            AdEntity adEntity=new AdmobInterstitialAdEntity();
            adEntity.setRewardedType(placementId);
            listener.onAdLoaded(adEntity);
        }
    }

    /**
     * Ignored while an ad is on screen. With no ad held, the call only logs and the listener is
     * not notified.
     */
    public void showRewardedAd() {
        AdCenterLog.info("RewardedInterstitialAd showRewardedAd isShowingAd = " + isShowingAd);
        if (isShowingAd) {
            return;
        }
        if (rewardedAd != null) {
            try {
                // When app-open ads are enabled, the show goes through RewardedPrepareActivity
                // instead of calling showAd here.
                if (AdCenterManager.getInstance().isAppOpenAdsEnabled()) {
                    RewardedPrepareActivity.start(activity,8);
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

    public void showAd(){
        try {
        // The SDK reward amount is passed to notifyReward. A null ad or a failing show lands in
        // the catch and is only logged.
        rewardedAd.show(activity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                AdCenterLog.info("RewardedInterstitialAd  showRewardedAd  onUserEarnedReward  amount=" + rewardItem.getAmount());
                notifyReward(rewardItem.getAmount());
            }
        });
    } catch (Exception e) {
        AdCenterLog.info("RewardedInterstitialAd  showRewardedAd  Exception =" + e.getLocalizedMessage());
        e.printStackTrace();
    }
    }

}

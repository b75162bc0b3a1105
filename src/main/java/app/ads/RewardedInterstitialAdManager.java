/*
 * Loads and shows one rewarded interstitial for a placement. startLoad copies the ids from addAdId
 * into idList, and loadAd tries them in order, moving to the next id on each failure; when none
 * are left, AdCenterManager.loadNextRewardedAd takes the placement. Progress reaches the
 * RewardedAdCallback listener as loading, loaded, showed, earned reward and closed. The loaded ad
 * stays in rewardedAd until it is displayed, and showRewardedAd either shows it directly or starts
 * RewardedPrepareActivity with argument 0. The shared contentCallback clears rewardedAd when the
 * ad appears, so each loaded ad is shown at most once.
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

public class RewardedInterstitialAdManager {

    /**
     * Placement key reported back to the listener and passed to the fallback loader.
     */
    private String placeId;

    private static RewardedInterstitialAdManager instance;

    private RewardedInterstitialAdManager() {}

    public static synchronized RewardedInterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new RewardedInterstitialAdManager();
        }
        return instance;
    }

    private Context context;
    private RewardedInterstitialAd rewardedAd;
    /**
     * True from the start of a load round until success, exhausted ids or dismissal; while it is
     * set, repeat loadRewardedAd calls only report loading.
     */
    private boolean isLoadingAd;
    /**
     * Set when the ad appears and cleared on dismissal; while set, showRewardedAd does nothing.
     */
    private boolean isShowingAd;


    private RewardedAdCallback listener;

    public void setListener(RewardedAdCallback listener) {
        this.listener = listener;
    }

    private String currentAdId;
    /**
     * Configured ids; startLoad copies them into idList, so each round starts again from the
     * first.
     */
    private List<String> pendingIds = new ArrayList<>();
    /**
     * Working queue for the current round; loadAd removes one id per attempt.
     */
    private List<String> idList = new ArrayList<>();
    private Activity activity;
    /**
     * When set as a load result arrives, the result is not reported and the flag is cleared; a
     * loaded ad is still kept in rewardedAd.
     */
    private boolean timedOut = false;
    /**
     * Reset by startLoad and set by every load outcome, including a thrown exception.
     */
    private boolean isLoaded = false;


    public RewardedInterstitialAdManager setPlaceId(String placeId) {
        this.placeId = placeId;
        return this;
    }

    public RewardedInterstitialAdManager setApplication(Application application) {
        context = application.getApplicationContext();
        return this;
    }

    /**
     * True from a successful load until the ad appears on screen.
     */
    public boolean isAdReady() {
        return rewardedAd != null;
    }

    /**
     * Three cases: an ad is already cached (report loaded), a load is running (report loading), or
     * a new round starts; only the last calls loadAd.
     */
    public void loadRewardedAd() {
        AdCenterLog.info("RewardedInterstitialAd loadRewardedAd");

        if (isAdReady()) {
            notifyAdLoaded();
            AdCenterLog.info("RewardedInterstitialAd loadRewardedAd ad is exist");
            return;
        }
        AdCenterLog.info("RewardedInterstitialAd loadRewardedAd, isLoadingAd = "+isLoadingAd);

        if (isLoadingAd) {
            notifyAdLoading();
            return;
        }

        isLoadingAd = true;

        notifyAdLoading();

        loadAd();
    }

    /**
     * Precondition: idList is not empty, because remove(0) throws IndexOutOfBoundsException on an
     * empty list. Each call uses up one id.
     */
    private void loadAd() {
        AdCenterLog.info("RewardedInterstitialAd loadAd");
        currentAdId = idList.remove(0);
        AdCenterLog.info("RewardedInterstitialAd loadAd start load currentAdId="+currentAdId);
        try {
            RewardedInterstitialAd.load(context,currentAdId,
                    new AdRequest.Builder().build(), new RewardedInterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(RewardedInterstitialAd rewardedInterstitialAd) {
                            AdCenterLog.info("RewardedInterstitialAd loadAd onAdLoaded");

                            RewardedInterstitialAdManager.this.rewardedAd = rewardedInterstitialAd;
                            // The content callback is attached at load time, so show and dismiss
                            // events update this manager's state.
                            rewardedAd.setFullScreenContentCallback(contentCallback);
                            AdCenterLog.info("RewardedInterstitialAd rewarded onAdLoaded isTimeOut="+timedOut+",currentAdId="+currentAdId);

                            isLoaded = true;
                            // The ad stays cached but isLoadingAd remains true, so a later
                            // loadRewardedAd finds isAdReady true and reports it as loaded.
                            if (timedOut) {
                                timedOut = false;
                                return;
                            }
                            isLoadingAd = false;
                            notifyAdLoaded();
                            EventTracker.getInstance().trackError("rewarded",currentAdId,"admob");

                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            AdCenterLog.info("RewardedInterstitialAd loadAd onAdFailedToLoad = "+loadAdError.getMessage());
                            isLoaded = true;
                            if (timedOut) {
                                timedOut = false;
                                return;
                            }

                            EventTracker.getInstance().trackEvent("rewarded",currentAdId,String.valueOf(loadAdError.getCode()),"admob");

                            // Example: with ids [a, b], a fails and loads b; if b also fails, the
                            // list is empty and the placement goes to the fallback.
                            if (CollectionUtils.isEmpty(idList)) {
                                isLoadingAd = false;
                                AdCenterManager.getInstance().loadNextRewardedAd(placeId);
                            } else {
                                loadAd();
                            }


                        }
                    });
        } catch (Exception e) {
            // A synchronous exception is handled like a load failure, moving to the next id or to
            // the fallback.
            isLoaded = true;
            if (CollectionUtils.isEmpty(idList)) {
                AdCenterManager.getInstance().loadNextRewardedAd(placeId);
            } else {
                loadAd();
            }
            EventTracker.getInstance().trackEvent("rewarded",currentAdId,String.valueOf(e.getLocalizedMessage()),"admob");

        }

    }


    /**
     * Wraps the current id and the placement in an entity for the listener.
     */
    private void notifyAdLoaded() {
        AdCenterLog.info("RewardedInterstitialAd onAdLoaded");
        if (listener != null) {
            AdEntity entity = new AdmobInterstitialAdEntity();
            entity.setAdId(currentAdId);
            entity.setRewardedType(placeId);
            listener.onAdLoaded(entity);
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
            listener.onEarnedReward(amount,placeId);
        }
    }

    public void notifyAdClosed() {
        AdCenterLog.info("RewardedInterstitialAd onAdClosed");
        if (listener != null) {
            listener.onAdClosed(placeId);
        }
    }

    /**
     * With app-open ads enabled, the show is handed to RewardedPrepareActivity; otherwise showAd
     * runs directly. Exceptions are only logged.
     */
    public void showRewardedAd() {
        AdCenterLog.info("RewardedInterstitialAd showRewardedAd isShowingAd = "+isShowingAd);
        if (isShowingAd) return;
        if (rewardedAd != null) {
            try {
                if (AdCenterManager.getInstance().isAppOpenAdsEnabled()) {
                    RewardedPrepareActivity.start(activity,0);
                } else {
                    showAd();
                }
            } catch (Exception e) {
                AdCenterLog.info("RewardedInterstitialAd  showRewardedAd  e ="+e.getLocalizedMessage() );
                e.printStackTrace();
            }
        } else {
            AdCenterLog.info("RewardedInterstitialAd  showRewardedAd  rewardedInterstitialAd is null");
        }
    }

    /**
     * Requires rewardedAd to be non-null and activity to be set by startLoad; the reward amount is
     * forwarded with the placement.
     */
    public void showAd() {
        try {
            rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    AdCenterLog.info("RewardedInterstitialAd  showRewardedAd  onUserEarnedReward  " +
                            "amount="+rewardItem.getAmount());
                    notifyEarnedReward(rewardItem.getAmount());

                }
            });
        } catch (Exception e) {
            AdCenterLog.info("RewardedInterstitialAd  showRewardedAd  e ="+e.getLocalizedMessage() );
            e.printStackTrace();
        }

    }


    public RewardedInterstitialAdManager addAdId(String id) {
        pendingIds.add(id);
        return this;
    }

    /**
     * One callback object shared by every ad this manager loads.
     */
    private FullScreenContentCallback contentCallback = new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
            // Called when fullscreen content is dismissed.
            AdCenterLog.info("RewardedInterstitialAd loadAd onAdDismissedFullScreenContent");
            isShowingAd = false;
            isLoadingAd = false;
            notifyAdClosed();
        }

        @Override
        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
            // Called when fullscreen content failed to show.
            AdCenterLog.info("RewardedInterstitialAd loadAd onAdFailedToShowFullScreenContent error = "+adError.getMessage());
            // A failed show is treated as a close, so the listener still gets onAdClosed.
            onAdDismissedFullScreenContent();

        }

        @Override
        public void onAdShowedFullScreenContent() {
            // Called when fullscreen content is shown.
            AdCenterLog.info("RewardedInterstitialAd loadAd onAdShowedFullScreenContent");
            isShowingAd = true;
            // Cleared once the ad is on screen, so isAdReady turns false and the next
            // loadRewardedAd loads a new ad.
            rewardedAd = null;
            if (listener != null) {
                listener.onAdShowed();
            }
        }
    };

    /**
     * Flags are reset before the null check, so a null activity clears them but loads nothing and
     * keeps the old queue.
     */
    public void startLoad(Activity activity) {
        timedOut = false;
        isLoaded = false;
        if (activity == null) {
            return ;
        }

        this.activity = activity;
        idList.clear();
        idList.addAll(pendingIds);
        loadRewardedAd();
    }

}

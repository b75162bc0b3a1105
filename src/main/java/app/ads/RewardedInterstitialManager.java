/*
 * Loads and shows an Admob rewarded interstitial for one placement and forwards its events to a
 * RewardedAdCallback. Callers first configure it through setContext, setPlacementId, setListener
 * and addAdId. loadWithActivity then copies the ids into a queue, and loadRewardedAd either
 * reports a cached ad, reports a load already running, or starts loadAd. loadAd tries ids one at a
 * time; when all of them fail, the ad center is asked for the placement's next solid ad.
 * showRewardedAd shows the cached ad directly or through a preparation screen. The full-screen
 * callback clears the cached ad once it appears and reports a close on dismissal.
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

public class RewardedInterstitialManager {

    private static RewardedInterstitialManager instance;

    private RewardedInterstitialManager() {
    }

    public synchronized static RewardedInterstitialManager getInstance() {
        if (instance == null) {
            instance = new RewardedInterstitialManager();
        }
        return instance;
    }

    /**
     * isShowingAd blocks showRewardedAd while an ad is on screen. isLoadingAd marks a round in
     * flight, so a second request only reports loading.
     */
    private boolean isShowingAd;
    private boolean isLoadingAd;
    /**
     * Application context used for every load; set by setContext.
     */
    private Context context;
    private String placementId;
    private Activity activity;

    private RewardedInterstitialAd rewardedAd;

    private RewardedAdCallback listener;

    private List<String> idList = new ArrayList<>();

    private List<String> preloadIdList = new ArrayList<>();

    private String currentId;

    /**
     * adLoaded marks that a result arrived, success or failure. When isTimeOut is set, that result
     * is consumed without notifying the listener or moving on to the next id.
     */
    private boolean isTimeOut = false;
    private boolean adLoaded = false;

    public void setListener(RewardedAdCallback listener) {
        this.listener = listener;
    }

    public RewardedInterstitialManager setPlacementId(String placementId) {
        this.placementId = placementId;
        return this;
    }

    /**
     * Only logs when no ad is cached. With app-open ads enabled, RewardedPrepareActivity is
     * started with the activity and 3 instead of showing here; otherwise showAd runs at once.
     */
    public void showRewardedAd() {
        AdCenterLog.info("RewardedInterstitialAd showRewardedAd isShowingAd = " + isShowingAd);
        if (isShowingAd) {
            return;
        }
        if (rewardedAd != null) {
            try {
                if (AdCenterManager.getInstance().isAppOpenAdsEnabled()) {
                    RewardedPrepareActivity.start(activity, 3);
                } else {
                    showAd();
                }
            } catch (Exception exception) {
                AdCenterLog.info("RewardedInterstitialAd  showRewardedAd  Exception =" + exception.getLocalizedMessage());
                exception.printStackTrace();
            }
        } else {
            AdCenterLog.info("RewardedInterstitialAd  showRewardedAd  rewardedInterstitialAd is null");
        }
    }

    /**
     * The reward listener forwards the SDK's reward amount to the callback along with the
     * placement id. A null rewardedAd raises a NullPointerException, which is caught and logged
     * here.
     */
    public void showAd() {
        try {
            rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    AdCenterLog.info("RewardedInterstitialAd  showRewardedAd  onUserEarnedReward  amount=" + rewardItem.getAmount());
                    notifyEarnedReward(rewardItem.getAmount());
                }
            });
        } catch (Exception exception) {
            AdCenterLog.info("RewardedInterstitialAd  showRewardedAd  Exception =" + exception.getLocalizedMessage());
            exception.printStackTrace();
        }
    }

    public RewardedInterstitialManager addAdId(String id) {
        this.idList.add(id);
        return this;
    }

    /**
     * Both timeout flags are cleared first, even when the activity is null and nothing loads. Each
     * call rebuilds the queue from the full id list, dropping any ids left from an earlier round.
     */
    public void loadWithActivity(Activity activity) {
        isTimeOut = false;
        adLoaded = false;
        if (activity == null) {
            return;
        }
        this.activity = activity;
        preloadIdList.clear();
        preloadIdList.addAll(idList);
        loadRewardedAd();
    }

    public RewardedInterstitialManager setContext(Application application) {
        this.context = application.getApplicationContext();
        return this;
    }

    /**
     * True from a successful load until the ad appears. A failed show leaves the ad cached,
     * because only onAdShowedFullScreenContent clears it.
     */
    public boolean isAdReady() {
        return rewardedAd != null;
    }

    /**
     * Three outcomes: a cached ad is reported as loaded at once; a round already in progress is
     * reported as loading; otherwise loading starts, and it is reported as loading before loadAd
     * runs.
     */
    public void loadRewardedAd() {
        AdCenterLog.info("RewardedInterstitialAd loadRewardedAd");
        if (isAdReady()) {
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
        loadAd();
    }

    private void loadAd() {
        AdCenterLog.info("RewardedInterstitialAd loadAd");
        // The queue must not be empty: remove(0) sits outside the try, so an empty queue throws
        // IndexOutOfBoundsException to the caller.
        currentId = preloadIdList.remove(0);
        AdCenterLog.info("RewardedInterstitialAd loadAd start load currentAdId=" + currentId);
        try {
            RewardedInterstitialAd.load(context, currentId, new AdRequest.Builder().build(), new RewardedInterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull RewardedInterstitialAd interstitialAd) {
                    AdCenterLog.info("RewardedInterstitialAd loadAd onAdLoaded");
                    // The full-screen callback is attached at load, so show state is tracked for
                    // this ad.
                    rewardedAd = interstitialAd;
                    rewardedAd.setFullScreenContentCallback(fullScreenCallback);

                    AdCenterLog.info("RewardedInterstitialAd rewarded onAdLoaded isTimeOut=" + isTimeOut + ",currentAdId=" + currentId);
                    adLoaded = true;
                    if (isTimeOut) {
                        isTimeOut = false;
                        return;
                    }
                    // Only a success that was not timed out ends the round and notifies the
                    // listener. The success is recorded through trackError with the current id.
                    isLoadingAd = false;
                    notifyLoaded();
                    EventTracker.getInstance().trackError("rewarded",currentId,"admob");
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    AdCenterLog.info("RewardedInterstitialAd loadAd onAdFailedToLoad = " + loadAdError.getMessage());
                    adLoaded = true;
                    if(isTimeOut){
                        isTimeOut = false;
                        return;
                    }
                    // No ids left in this round: hand over to the ad center
                    EventTracker.getInstance().trackEvent("rewarded", currentId, String.valueOf(loadAdError.getCode()), "admob");
                    if (CollectionUtils.isEmpty(preloadIdList)) {
                        isLoadingAd = false;
                        AdCenterManager.getInstance().loadNextRewardedSolidAd(placementId);
                    } else {
                        loadAd();
                    }
                }
            });
        } catch (Exception e) {
            // A synchronous load failure takes the same path as an SDK failure, recording the
            // exception message where the error code would go. Trace with [A, B, C]: A fails in
            // its callback, so B is loaded next. B throws here, and since the queue still holds C,
            // loadAd tries C. If C fails as well, the queue is empty and the solid ad is
            // requested.
            adLoaded = true;
            EventTracker.getInstance().trackEvent("rewarded", currentId, String.valueOf(e.getLocalizedMessage()), "admob");
            if (CollectionUtils.isEmpty(preloadIdList)) {
                isLoadingAd = false;
                AdCenterManager.getInstance().loadNextRewardedSolidAd(placementId);
            } else {
                loadAd();
            }
        }

    }

    private void notifyLoaded() {
        AdCenterLog.info("RewardedInterstitialAd onAdLoaded");
        if (listener != null) {
            AdEntity entity = new AdmobInterstitialAdEntity();
            entity.setRewardedType(placementId);
            listener.onAdLoaded(entity);
        }
    }

    private void notifyLoading() {
        AdCenterLog.info("RewardedInterstitialAd onAdLoading");
        if (listener != null) {
            listener.onAdLoading();
        }
    }

    private void notifyEarnedReward(int amount) {
        AdCenterLog.info("RewardedInterstitialAd onEarnedReward");
        if (listener != null) {
            listener.onEarnedReward(amount, placementId);
        }
    }

    /**
     * Public, so code outside this class can also report a close; the dismissal callback calls it
     * too.
     */
    public void notifyClosed(){
        AdCenterLog.info("RewardedInterstitialAd onAdClosed");
        if (listener != null) {
            listener.onAdClosed(placementId);
        }
    }

    private FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
            AdCenterLog.info("RewardedInterstitialAd loadAd onAdDismissedFullScreenContent");
            // isLoadingAd is cleared as well, so the next loadRewardedAd can start a fresh round.
            isShowingAd = false;
            isLoadingAd = false;
            notifyClosed();
        }

        @Override
        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
            AdCenterLog.info("RewardedInterstitialAd loadAd onAdFailedToShowFullScreenContent error = "+adError.getMessage());
            // A failed show is reported to the listener as a close.
            onAdDismissedFullScreenContent();
        }

        @Override
        public void onAdShowedFullScreenContent() {
            AdCenterLog.info("RewardedInterstitialAd loadAd onAdShowedFullScreenContent");
            isShowingAd = true;
            // Clearing the ad here makes isAdReady false, so the next loadRewardedAd fetches a new
            // ad instead of reporting this used one.
            rewardedAd = null;
            if (listener != null) {
                listener.onAdShowed();
            }
        }
    };

}

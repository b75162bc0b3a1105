/*
 * Singleton that loads Google Mobile Ads rewarded ads for one placement and relays load, show,
 * reward and close events to a RewardedAdCallback. Callers configure it with init, setPlacement,
 * addAdId and setListener, then call start, which copies the ad ids into a pending queue and
 * begins loading; each load attempt removes one id from the front of that queue. After a failed
 * first load, the next pending id is tried; once the queue is empty, control passes to
 * AdCenterManager's next rewarded ad. A loaded ad counts as valid for four hours. Dismissing it,
 * or failing to show it, clears both ad slots through the shared full-screen callback.
 */
package app.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.vt.lib.adcenter.AdCenterManager;
import com.vt.lib.adcenter.activity.RewardedDialogActivity;
import com.vt.lib.adcenter.entity.AdEntity;
import com.vt.lib.adcenter.entity.AdmobAdEntity;
import app.analytics.EventTracker;
import callback.RewardedAdCallback;
import app.ads.log.AdCenterLog;
import app.ads.log.CollectionUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RewardedAdManager2 {

    /**
     * Set when a load starts and cleared by a result or a dismissal; while set, loadRewardedAd
     * only reports loading.
     */
    private boolean isLoadingAd;
    private boolean isShowingAd;

    private String placement;
    private RewardedAdCallback listener;

    private Activity activity;
    private Context appContext;

    /**
     * loadFirstAd fills rewardedAd1 and loadSecondAd fills rewardedAd2; showRewardedAd prefers
     * rewardedAd1.
     */
    private RewardedAd rewardedAd1;
    private RewardedAd rewardedAd2;
    private String currentAdId;

    /**
     * Epoch milliseconds of the last reported load; 0 means none, so isAdFresh is false.
     */
    private long lastLoadTime = 0;
    /**
     * adIds is the configured list; pendingIds is a working copy refilled by start and drained by
     * the load methods.
     */
    private List<String> adIds = new ArrayList<>();
    private List<String> pendingIds = new ArrayList<>();

    /**
     * Both are reset by start; hasLoadResult records that loadFirstAd got any answer, and
     * isTimeOut makes that answer be ignored once.
     */
    private boolean isTimeOut = false;
    private boolean hasLoadResult = false;
    private static RewardedAdManager2 instance;
    /**
     * Shared by both slots: after a dismissal both cached ads are dropped and the loading flag is
     * reset, so the next loadRewardedAd starts a new load, and the listener learns the placement
     * closed.
     */
    private FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
            isShowingAd = false;
            rewardedAd1 = null;
            rewardedAd2 = null;
            isLoadingAd = false;
            notifyClosed();
        }

        @Override
        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
            // A failed show is handled exactly like a dismissal.
            onAdDismissedFullScreenContent();
        }

        @Override
        public void onAdShowedFullScreenContent() {
            isShowingAd = true;
            if (listener != null) {
                listener.onAdShowed();
            }
        }
    };

    private RewardedAdManager2() {
    }

    private void notifyLoadFailed() {
        Log.i("RewardedAd", "onAdFailedToLoad.");
        if (listener != null) {
            listener.onAdFailedToLoad();
        }
    }

    private void notifyLoaded() {
        Log.i("RewardedAd", "onAdLoaded.");
        if (listener != null) {
            AdEntity adEntity = new AdmobAdEntity();
            adEntity.setRewardedType(placement);
            listener.onAdLoaded(adEntity);
        }
    }

    private void notifyLoading() {
        Log.i("RewardedAd", "onAdLoading.");
        if (listener != null) {
            listener.onAdLoading();
        }
    }

    private void notifyRewardEarned(int amount) {
        Log.i("RewardedAd", "onEarnedReward.");
        if (listener != null) {
            listener.onEarnedReward(amount, placement);
        }
    }

    /**
     * Compares the time since lastLoadTime with a window in hours: with 4 the limit is 4 ×
     * 3,600,000 = 14,400,000 ms, so an ad loaded 5 hours ago is stale.
     */
    private boolean isAdFresh(long timeoutHours) {
        long dateDifference = (new Date()).getTime() - lastLoadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * timeoutHours));
    }

    /**
     * Created lazily under the class lock, so concurrent first calls share one instance.
     */
    public static synchronized RewardedAdManager2 getInstance() {
        if (instance == null) {
            instance = new RewardedAdManager2();
        }
        return instance;
    }

    private void loadFirstAd() {
        Log.i("RewardedAd", "loadAd1.");
        // Takes the head of the queue; an empty queue makes ArrayList.remove throw
        // IndexOutOfBoundsException, which loadRewardedAd catches.
        currentAdId = pendingIds.remove(0);
        AdCenterLog.info("admob rewarded start load currentAdId="+currentAdId);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loads with the application context; the activity is needed only at show time.
        RewardedAd.load(appContext, currentAdId, adRequest, new RewardedAdLoadCallback() {

            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                Log.i("RewardedAd", "loadAd1, onAdLoaded = " + rewardedAd);
                rewardedAd1 = rewardedAd;
                rewardedAd1.setFullScreenContentCallback(fullScreenCallback);
                String className = rewardedAd.getResponseInfo().getMediationAdapterClassName();
                if(!TextUtils.isEmpty(className)){
                    AdCenterLog.info("admob rewarded onAdLoaded getMediationAdapterClassNamerewarded = "+ className+", id = "+currentAdId);
                }else{
                    AdCenterLog.info("admob rewarded onAdLoaded getMediationAdapterClassNamerewarded = null , id = "+currentAdId);
                }
                AdCenterLog.info("admob rewarded onAdLoaded isTimeOut="+isTimeOut + ",currentAdId="+currentAdId);
                hasLoadResult = true;
                // A result arriving after a timeout is discarded and the flag is reset; the ad
                // still sits in rewardedAd1, but isLoadingAd stays set and the listener is not
                // told.
                if(isTimeOut){
                    isTimeOut = false;
                    return;
                }
                isLoadingAd = false;
                lastLoadTime = (new Date()).getTime();
                notifyLoaded();
                EventTracker.getInstance().trackError("rewarded", currentAdId, "admob");
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.i("RewardedAd", "loadAd1, onAdFailedToLoad = " + loadAdError);
                AdCenterLog.info("admob rewarded onAdFailedToLoad getMediationAdapterClassNamerewarded = null , id=" +currentAdId+",error = "+ loadAdError.toString());
                AdCenterLog.info("admob rewarded onAdFailedToLoad isTimeOut="+isTimeOut+",loadAdError="+loadAdError.toString());
                hasLoadResult = true;
                if(isTimeOut){
                    isTimeOut = false;
                    return;
                }
                isLoadingAd = false;
                // Tries the next queued id if any is left, otherwise defers to AdCenterManager's
                // next rewarded ad for this placement.
                if (CollectionUtils.isEmpty(pendingIds)) {
                    //注意要尝试加载下一个奖励视频
                    AdCenterManager.getInstance().loadNextRewardedStandardAd(placement);
                } else {
                    loadSecondAd();
                }
                EventTracker.getInstance().trackEvent("rewarded", currentAdId, String.valueOf(loadAdError.getCode()), "admob");
            }
        });
    }


    private void loadSecondAd() {
        Log.i("RewardedAd", "loadAd2.");
        currentAdId = pendingIds.remove(0);
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(appContext, currentAdId, adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                Log.i("RewardedAd", "loadAd2, onAdLoaded = " + rewardedAd);
                rewardedAd2 = rewardedAd;
                rewardedAd2.setFullScreenContentCallback(fullScreenCallback);
                isLoadingAd = false;

                lastLoadTime = (new Date()).getTime();
                notifyLoaded();
                EventTracker.getInstance().trackError("rewarded", currentAdId, "admob");
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.i("RewardedAd", "loadAd2, onAdFailedToLoad = " + loadAdError);
                isLoadingAd = false;
                // An empty queue again defers to the next rewarded ad; with ids left, failure is
                // reported instead of loading another.
                if (CollectionUtils.isEmpty(pendingIds)) {
                    //注意要尝试加载下一个奖励视频
                    AdCenterManager.getInstance().loadNextRewardedStandardAd(placement);
                } else {
                    notifyLoadFailed();
                }
                EventTracker.getInstance().trackEvent("rewarded", currentAdId, String.valueOf(loadAdError.getCode()), "admob");
            }
        });
    }

    /**
     * A fresh cached ad is reported at once, an in-flight load only reports loading, and otherwise
     * a new load starts.
     */
    public void loadRewardedAd() {
        Log.i("RewardedAd", "loadRewardedAd.");
        if (hasValidAd()) {
            notifyLoaded();
            return;
        }

        Log.i("RewardedAd", "loadRewardedAd, isLoadingAd = " + isLoadingAd);
        if (isLoadingAd) {
            notifyLoading();
            return;
        }

        isLoadingAd = true;
        notifyLoading();
        // Any exception while starting, such as an empty queue when no id was added, clears the
        // flag and passes on to the next rewarded ad.
        try {
            loadFirstAd();
        } catch (Exception e) {
            isLoadingAd = false;
            AdCenterManager.getInstance().loadNextRewardedStandardAd(placement);
        }
    }

    public void notifyClosed() {
        Log.i("RewardedAd", "onAdClosed.");
        if (listener != null) {
            listener.onAdClosed(placement);
        }
    }

    public void setListener(RewardedAdCallback listener) {
        this.listener = listener;
    }

    public RewardedAdManager2 setPlacement(String placement) {
        this.placement = placement;
        return this;
    }

    /**
     * Does nothing while an ad is on screen or when neither slot is filled; shows on the activity
     * stored by start.
     */
    public void showRewardedAd() {
        Log.i("RewardedAd", "showRewardedAd, isShowingAd = " + isShowingAd);
        if (isShowingAd) {
            return;
        }
        Log.i("RewardedAd", "showRewardedAd, rewardedAd1 = " + rewardedAd1);
        Log.i("RewardedAd", "showRewardedAd, rewardedAd2 = " + rewardedAd2);
        if (rewardedAd1 != null) {
            // With native ads enabled, the first ad goes through RewardedDialogActivity instead of
            // being shown directly.
            if (AdCenterManager.getInstance().isNativeAdsEnabled()) {
                RewardedDialogActivity.start(activity, 2);
            } else {
                showFirstAd();
            }
        } else if (rewardedAd2 != null) {
            rewardedAd2.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    Log.i("RewardedAd", "rewardedAd2, onUserEarnedReward.");
                    notifyRewardEarned(rewardItem.getAmount());
                }
            });
        }
    }

    /**
     * Requires rewardedAd1 to be non-null; showRewardedAd checks this before calling.
     */
    public void showFirstAd() {
        rewardedAd1.show(activity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                Log.i("RewardedAd", "rewardedAd1, onUserEarnedReward.");
                notifyRewardEarned(rewardItem.getAmount());
            }
        });
    }

    /**
     * Clears before adding, so adIds holds only the latest id and start queues at most one
     * attempt.
     */
    public RewardedAdManager2 addAdId(String adId) {
        adIds.clear();
        adIds.add(adId);
        return this;
    }

    /**
     * Result flags are reset even when activity is null and nothing is loaded.
     */
    public void start(Activity activity) {
        //注意要初始化加载结果
        isTimeOut = false;
        hasLoadResult = false;
        // A null activity returns after the flag reset, leaving pendingIds and the stored activity
        // unchanged.
        if (activity == null) {
            return;
        }
        this.activity = activity;
        // Refilling from adIds on each call lets a new round retry the configured ids.
        pendingIds.clear();
        pendingIds.addAll(adIds);
        loadRewardedAd();
    }

    public RewardedAdManager2 init(Application app) {
        // The application context outlives activities, so loads never hold an activity.
        appContext = app.getApplicationContext();
        return this;
    }

    public boolean hasValidAd() {
        // Valid only if a slot is filled and the last reported load is under four hours old.
        return (rewardedAd1 != null || rewardedAd2 != null) && isAdFresh(4);
    }
}

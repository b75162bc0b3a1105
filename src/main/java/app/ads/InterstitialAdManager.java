/*
 * Keeps one shared interstitial ad and loads it from an ordered list of ad unit ids, trying each
 * in turn until one fills, then handing off to AdCenterManager once every id has failed. load
 * stores the activity and posts preload to the main thread. preload copies idList into a work
 * queue that loadNext drains one id per attempt, and loadCallback decides whether to try the next
 * id. show displays the cached ad, and fullScreenCallback clears it on dismissal and starts a new
 * preload so another ad gets ready; isLoadingAd and the cached interstitialAd stop loads from
 * overlapping.
 */
package app.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.vt.lib.adcenter.AdCenterManager;
import com.vt.lib.adcenter.entity.AdEntity;
import com.vt.lib.adcenter.entity.AdmobNormalInterstitialAdEntity;

import app.analytics.EventTracker;
import callback.AdShowCallback;
import callback.RewardedAdCallback;
import app.ads.log.AdCenterLog;

import java.util.ArrayList;
import java.util.List;

public class InterstitialAdManager {
    private static InterstitialAdManager instance;
    /**
     * Ad unit ids in priority order, filled by addAdId; never consumed, so each preload restarts
     * the waterfall from the first id.
     */
    private List<String> idList = new ArrayList<>();
    /**
     * Work queue for the running pass: a copy of idList that loadNext shrinks from the front, so
     * its size is the number of ids still untried.
     */
    private List<String> preloadIdList = new ArrayList<>();
    private boolean isStarted = false;
    /**
     * True from preload until a pass ends; while set, further preload calls return without
     * starting a second request.
     */
    private boolean isLoadingAd = false;
    private boolean isShowingAd = false;
    private String placement;
    private RewardedAdCallback listener;
    private Application application;
    private Activity activity;
    private InterstitialAd interstitialAd;
    /**
     * Id of the request in flight; loadNext overwrites it on every attempt, so callbacks must read
     * it before retrying.
     */
    private String currentAdId;
    private InterstitialAdManager() {
    }

    public static synchronized InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }


    /**
     * An id added during a pass is first used by the next preload, because the running pass works
     * on its own copy in preloadIdList.
     */
    public InterstitialAdManager addAdId(String adId) {
        idList.add(adId);
        return this;
    }

    /**
     * Pops the head of the queue and requests it with the shared loadCallback, which calls back
     * here on failure. An empty queue means every id failed, so the waterfall continues in
     * AdCenterManager for the same placement. Example with ids [A, B]: A fails, the queue is [B],
     * and B is requested; B fails, the queue is empty, and the next call hands off.
     */
    private void loadNext() {
        AdCenterLog.info("InterstitialAd loadNext, preloadIdList.isEmpty() = " + preloadIdList.isEmpty());
        if (!preloadIdList.isEmpty()) {
            try {
                currentAdId = preloadIdList.remove(0);
                AdCenterLog.info("admob interstitial start load currentInterstitialId=" + currentAdId);
                InterstitialAd.load(activity, currentAdId, new AdRequest.Builder().build(), loadCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            AdCenterManager.getInstance().loadNextRewardedAd(placement);
        }
    }

    /**
     * Starts a fresh pass only when nothing is loading and no ad is cached, so repeated calls do
     * nothing.
     */
    private void preload() {
        AdCenterLog.info("InterstitialAd preload, isLoadingAd = " + isLoadingAd);
        if (isLoadingAd) {
            return;
        }
        AdCenterLog.info("InterstitialAd preload, interstitialAd = " + interstitialAd);
        if (interstitialAd != null) {
            AdCenterLog.info("admob interstitial, interstitialAd is exist");
            return;
        }
        isLoadingAd = true;
        // Clearing first drops ids left over from an earlier pass, so every pass begins at the
        // first configured id.
        preloadIdList.clear();
        preloadIdList.addAll(idList);
        loadNext();
    }

    private long loadStartTime;
    public void load(Activity activity) {
        // The start time and both timeout flags are reset before the null check, so even a call
        // with a null activity clears the timeout state.
        loadStartTime = System.currentTimeMillis();
        isTimeOut = false;
        loadCompleted = false;
        if (activity == null) {
            return;
        }
        this.activity = activity;
        if (!isStarted) {
            markStarted();
        }
        // preload runs on the main looper after 10 ms, so the request is made from the main thread
        // even when load is called from another thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                preload();
            }
        }, 10L);
    }

    public void markStarted() {
        isStarted = true;
    }

    public InterstitialAdManager setApplication(Application application) {
        this.application = application;
        return this;
    }

    public void setListener(RewardedAdCallback listener) {
        this.listener = listener;
    }

    public InterstitialAdManager setPlacement(String placement) {
        this.placement = placement;
        return this;
    }

    /**
     * Needs both a cached ad and the activity stored by load. onAdShown is reported right after
     * show() returns, before onAdShowedFullScreenContent confirms display; the ad is cleared not
     * here but in the dismissal callback.
     */
    public void show(AdShowCallback adShowCallback){
        AdCenterLog.info("InterstitialAd show, interstitialAd = " + interstitialAd);
        AdCenterLog.info("InterstitialAd show, mainActivity = " + activity);
        if (interstitialAd != null && activity != null) {
            interstitialAd.show(activity);
            if (adShowCallback != null){
                adShowCallback.onAdShown();
            }
            AdCenterLog.info("admob interstitial show success");
        }else{
            if (adShowCallback != null){
                adShowCallback.onAdShowFailed();
            }
            AdCenterLog.info("admob interstitial show failed");
        }
    }

    /**
     * Attached to each ad in onAdLoaded, it ties display events back to this manager's state and
     * listener.
     */
    private FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
            Log.i("InterstitialAd", "onAdDismissedFullScreenContent.");
            // State is reset and the ad nulled before preload runs; otherwise preload would see
            // the old ad or the loading flag and skip the reload.
            isShowingAd = false;
            isStarted = false;
            isLoadingAd = false;
            interstitialAd = null;
            preload();
            if (listener != null) {
                listener.onAdClosed(placement);
            }
            // Every close is followed by a reward of 0 for the placement, so a caller using the
            // rewarded callback also gets onEarnedReward for an interstitial.
            if (listener != null) {
                listener.onEarnedReward(0, placement);
            }


        }

        @Override
        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
            Log.i("InterstitialAd", "onAdFailedToLoad, adError = " + adError.getMessage());
            // A failed show takes the same reset, reload and close-plus-reward path as a normal
            // dismissal.
            onAdDismissedFullScreenContent();
        }

        @Override
        public void onAdShowedFullScreenContent() {
            Log.i("InterstitialAd", "onAdFailedToLoad.");
            // Clearing isStarted lets the next load call mark the manager as started again.
            isShowingAd = true;
            isStarted = false;
            if (listener!=null) {
                listener.onAdLoading();
            }
            if (listener != null) {
                listener.onAdShowed();
            }

        }
    };

    /**
     * One instance serves every request in a pass, so it relies on currentAdId to know which id
     * answered.
     */
    private InterstitialAdLoadCallback loadCallback = new InterstitialAdLoadCallback() {
        @Override
        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
            Log.i("InterstitialAd", "onAdLoaded, interstitialAd = " + interstitialAd);
            InterstitialAdManager.this.interstitialAd = interstitialAd;
            InterstitialAdManager.this.interstitialAd.setFullScreenContentCallback(fullScreenCallback);


            AdCenterLog.info("admob interstitial onAdLoaded isTimeOut=" + isTimeOut + ",currentInterstitialId=" + currentAdId);

            // The adapter class name shows which mediation adapter filled the request; an empty
            // name is logged as null.
            String className = interstitialAd.getResponseInfo().getMediationAdapterClassName();
            if (!TextUtils.isEmpty(className)) {
                AdCenterLog.info("admob interstitial adapter onAdLoaded getMediationAdapterClassName = " + className + ", id = " + currentAdId);
            } else {
                AdCenterLog.info("admob interstitial adapter onAdLoaded getMediationAdapterClassName = " + "null" + " , id = " + currentAdId);
            }

            loadCompleted = true;
            // A result arriving while isTimeOut is set is swallowed: the flag is cleared and the
            // listener is not told, though the ad stays cached and isLoadingAd stays true.
            if (isTimeOut) {
                isTimeOut = false;
                return;
            }
            if (listener != null) {
                AdEntity adEntity = new AdmobNormalInterstitialAdEntity();
                adEntity.setAdId(currentAdId);
                adEntity.setRewardedType(placement);
                AdCenterLog.info("admob interstitial onAdLoaded onRewardedAdLoaded rewardedType = " + placement);
                listener.onAdLoaded(adEntity);
            }
            isLoadingAd = false;
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            // isLoadingAd stays true while ids remain, because the pass goes on with the next id
            // below.
            if (preloadIdList.isEmpty()) {
                isLoadingAd = false;
            }


            AdCenterLog.info("admob interstitial adapter onAdFailedToLoad getMediationAdapterClassName = null , id="  + currentAdId + ",error = " + loadAdError.toString());

            Log.i("InterstitialAd", "onAdFailedToLoad, loadAdError = " + loadAdError);
            Log.i("InterstitialAd", "onAdFailedToLoad, preloadIdList.isEmpty() = " + preloadIdList.isEmpty());
            Log.i("InterstitialAd", "onAdFailedToLoad, isLoadingAd = " + isLoadingAd);
            AdCenterLog.info("admob interstitial onAdFailedToLoad isTimeOut=" + isTimeOut + ",loadAdError=" + loadAdError.toString());

            loadCompleted = true;
            if (isTimeOut) {
                isTimeOut = false;
                return;
            }
            // Saved before loadNext replaces currentAdId with the next id, so the tracked event
            // names the id that failed.
            String failedAdId = currentAdId;
            loadNext();

            EventTracker.getInstance().trackEvent("interstitial", failedAdId, String.valueOf(loadAdError.getCode()), "admob");
        }
    };

    private boolean isTimeOut = false;
    private boolean loadCompleted = false;



}

/*
 * Loads an Admob interstitial for one placement and reports its life cycle to a RewardedAdCallback
 * instead of showing it itself. Callers set the application, placement id, listener and ad ids
 * through chained setters. initAndPreload then stores the activity, enables showing and posts
 * preload to the main thread. preload and loadNext walk a copy of the id list one id at a time;
 * when the copy runs out, the ad center is asked to load the next ad for the placement. A loaded
 * ad is announced with an entity tagged with the placement id, and show presents it. Dismissal
 * reports a close and a zero reward, then preloads again.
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

import app.ads.log.AdCenterLog;
import app.analytics.EventTracker;
import callback.AdShowCallback;
import callback.RewardedAdCallback;

import java.util.ArrayList;
import java.util.List;

public class NormalInterstitialManager {
    private static NormalInterstitialManager instance;

    private NormalInterstitialManager() {
    }

    public static synchronized NormalInterstitialManager getInstance() {
        if (instance == null) {
            instance = new NormalInterstitialManager();
        }
        return instance;
    }

    /**
     * Ids are tried in insertion order. addId appends to this list, and loading never removes from
     * it.
     */
    private List<String> idList = new ArrayList<>();
    private List<String> preloadIdList = new ArrayList<>();

    private Application application;
    private Activity activity;

    public NormalInterstitialManager setApplication(Application application) {
        this.application = application;
        return this;
    }


    private boolean enableShow = false;
    private boolean isLoadingAd = false;
    private boolean isShowingAd = false;

    private boolean isTimeOut = false;
    private boolean isLoaded = false;

    private InterstitialAd interstitialAd;
    private String currentId;

    /**
     * Receives loading, loaded, shown, closed and reward events. Every call checks for null, so
     * the manager runs without a listener.
     */
    private RewardedAdCallback listener;
    private String placementId;

    public void setListener(RewardedAdCallback listener) {
        this.listener = listener;
    }

    public NormalInterstitialManager setPlacementId(String placementId) {
        this.placementId = placementId;
        return this;
    }

    public NormalInterstitialManager addId(String id) {
        this.idList.add(id);
        return this;
    }

    /**
     * The start time and both timeout flags are reset before the null check, so a null activity
     * still clears them but starts no load. The 10 ms delay posts preload to the main looper, so
     * loading starts on the main thread after the current work returns.
     */
    public void initAndPreload(Activity activity) {
        showStartTime = System.currentTimeMillis();
        isTimeOut = false;
        isLoaded = false;

        if (activity == null) {
            return;
        }
        this.activity = activity;
        if (!enableShow) {
            enableShow();
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                preload();
            }
        }, 10);
    }

    public void enableShow() {
        enableShow = true;
    }

    /**
     * Skips when a round is running or an ad is cached, so a cached ad must be dismissed before
     * another is fetched.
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
        preloadIdList.clear();
        preloadIdList.addAll(idList);
        loadNext();
    }

    /**
     * With an empty queue the placement goes to the ad center's loadNextRewardedIndependAd; this
     * happens at once if no ids were added. Trace with [A]: A is removed and loaded. If A fails,
     * the list is empty, isLoadingAd is cleared, and the next call reaches the else branch.
     */
    private void loadNext() {
        AdCenterLog.info("InterstitialAd loadNext, preloadIdList.isEmpty() = " + preloadIdList.isEmpty());
        if (!preloadIdList.isEmpty()) {
            try {
                currentId = preloadIdList.remove(0);
                AdCenterLog.info("admob interstitial start load currentInterstitialId=" + currentId);
                // The stored activity is the load context, so initAndPreload must already have run
                // with a non-null activity.
                InterstitialAd.load(activity, currentId,
                        new AdRequest.Builder().build(), loadCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            AdCenterManager.getInstance().loadNextRewardedIndependAd(placementId);
        }
    }

    private long showStartTime;

    /**
     * A null callback is allowed here. Success is reported right after the SDK show call, not when
     * the ad actually appears.
     */
    public void show(AdShowCallback showCallback) {
        AdCenterLog.info("InterstitialAd show, interstitialAd = " + interstitialAd);
        AdCenterLog.info("InterstitialAd show, mainActivity = " + activity);
        if (interstitialAd != null && activity != null) {
            interstitialAd.show(activity);
            if(showCallback!=null){
                showCallback.onShowSuccess();
            }
            AdCenterLog.info("admob interstitial show success");
        } else {
            if(showCallback!=null){
                showCallback.onShowFailed();
            }
            AdCenterLog.info("admob interstitial show failed");
        }

    }

    private InterstitialAdLoadCallback loadCallback = new InterstitialAdLoadCallback() {
        @Override
        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
            Log.i("InterstitialAd", "onAdLoaded, interstitialAd = " + interstitialAd);
            NormalInterstitialManager.this.interstitialAd = interstitialAd;
            NormalInterstitialManager.this.interstitialAd.setFullScreenContentCallback(fullScreenCallback);
            AdCenterLog.info("admob interstitial onAdLoaded isTimeOut=" + isTimeOut + ",currentInterstitialId=" + currentId);
            // The mediation adapter class is only logged, with a separate message when it is
            // empty.
            String classname = interstitialAd.getResponseInfo().getMediationAdapterClassName();
            if (!TextUtils.isEmpty(classname)) {
                AdCenterLog.info("admob interstitialadapter onAdLoaded getMediationAdapterClassName = " + classname + ", id = " + currentId);
            } else {
                AdCenterLog.info("admob interstitialadapter onAdLoaded getMediationAdapterClassName = null , id = " + currentId);
            }
            isLoaded = true;
            // Under a timeout the ad is kept, but the listener is not told and isLoadingAd is left
            // as it was.
            if (isTimeOut) {
                isTimeOut = false;
                return;
            }
            // Nothing is shown automatically; the listener learns of the ad and decides when to
            // call show.
            if (listener != null) {
                AdEntity entity = new AdmobNormalInterstitialAdEntity();
                entity.setRewardedType(placementId);
                listener.onAdLoaded(entity);
            }
            isLoadingAd = false;
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            // isLoadingAd is cleared only for the last id; loadNext below then falls through to
            // the ad center.
            if (preloadIdList.isEmpty()) {
                isLoadingAd = false;
            }
            AdCenterLog.info("admob interstitialadapter onAdFailedToLoad getMediationAdapterClassName = null , id=" + currentId + ",error = " + loadAdError.toString());

            Log.i("InterstitialAd", "onAdFailedToLoad, loadAdError = " + loadAdError);
            Log.i("InterstitialAd", "onAdFailedToLoad, preloadIdList.isEmpty() = " + preloadIdList.isEmpty());
            Log.i("InterstitialAd", "onAdFailedToLoad, isLoadingAd = " + isLoadingAd);
            AdCenterLog.info("admob interstitial onAdFailedToLoad isTimeOut=" + isTimeOut + ",loadAdError=" + loadAdError.toString());
            isLoaded = true;
            if (isTimeOut) {
                isTimeOut = false;
                return;
            }
            EventTracker.getInstance().trackEvent("interstitial", currentId, String.valueOf(loadAdError.getCode()), "admob");
            loadNext();
        }
    };


    private FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
            Log.i("InterstitialAd", "onAdDismissedFullScreenContent.");
            // State is reset and the next preload starts before the listener hears of the close.
            isShowingAd = false;
            enableShow = false;
            isLoadingAd = false;
            interstitialAd = null;
            preload();
            if (listener != null) {
                listener.onAdClosed(placementId);
            }
            // A reward of 0 for the placement is reported on every dismissal. A failed show routes
            // here, so it reports the reward too.
            if (listener != null) {
                listener.onEarnedReward(0, placementId);
            }
        }

        @Override
        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
            Log.i("InterstitialAd", "onAdFailedToLoad, adError = " + adError.getMessage());
            onAdDismissedFullScreenContent();
        }

        @Override
        public void onAdShowedFullScreenContent() {
            Log.i("InterstitialAd", "onAdFailedToLoad.");
            // The listener gets onAdLoading, then onAdShowed, each call guarded separately.
            isShowingAd = true;
            enableShow = false;
            if (listener != null) {
                listener.onAdLoading();
            }
            if (listener != null) {
                listener.onAdShowed();
            }
        }
    };

}

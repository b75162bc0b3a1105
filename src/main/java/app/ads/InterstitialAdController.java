/*
 * Keeps one AdMob interstitial loaded for a placement and shows it on request, as a process-wide
 * singleton configured through chained setters. preload stores the activity and posts
 * refillPreloadList to the main looper. refillPreloadList copies every configured id into a work
 * queue, and loadNextAd then tries the ids one at a time through loadCallback. The cycle ends when
 * one id loads or the queue runs out, in which case AdCenterManager takes over. A loaded ad is
 * reported to the listener as an entity tagged with the placement id, and show displays it on the
 * stored activity. Closing the ad, or failing to show it, clears it, starts the next load cycle,
 * and then reports the close and a zero reward.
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
import app.ads.log.AdCenterLog;
import callback.AdShowCallback;
import callback.RewardedAdCallback;

import java.util.ArrayList;
import java.util.List;

public class InterstitialAdController {

    private static InterstitialAdController instance;

    private String placementId;
    private Application application;
    /**
     * Ids in the order they were added. Nothing in this class removes from this list, so each
     * refill retries all of them, starting from the first.
     */
    private List<String> adIdList = new ArrayList<>();
    /**
     * Work queue for one load cycle. loadNextAd takes from the front, so an empty queue tells the
     * callbacks that the id just tried was the last one.
     */
    private List<String> preloadIdList = new ArrayList<>();

    private Activity activity;

    private boolean initialized = false;
    /**
     * Stays set for a whole cycle of tries, not just one request. refillPreloadList will not start
     * a new cycle while it is true.
     */
    private boolean isLoadingAd = false;
    private boolean isShowingAd = false;

    private InterstitialAd interstitialAd;
    private String currentAdId;
    private RewardedAdCallback listener;

    private boolean isTimeOut=false;

    private long lastRequestTime;

    private boolean loadFinished =false;

    /**
     * A success ends the cycle and a failure moves on to the next queued id, so only one request
     * is ever in flight.
     */
    private InterstitialAdLoadCallback loadCallback = new InterstitialAdLoadCallback() {
        @Override
        public void onAdLoaded(@NonNull InterstitialAd ad) {
            Log.i("InterstitialAd", "onAdLoaded, interstitialAd = " + ad);
            interstitialAd = ad;
            // Attaching the content callback here lets dismissal and show events from this ad
            // drive the reload and listener calls in fullScreenCallback.
            interstitialAd.setFullScreenContentCallback(fullScreenCallback);

            AdCenterLog.info("admob interstitial onAdLoaded isTimeOut="+isTimeOut+",currentInterstitialId="+currentAdId);
            String adapterClassName = ad.getResponseInfo().getMediationAdapterClassName();
            if (!TextUtils.isEmpty(adapterClassName)) {
                AdCenterLog.info("admob interstitialadapter onAdLoaded getMediationAdapterClassName = "+adapterClassName+", id = "+currentAdId);
            }else{
                AdCenterLog.info("admob interstitialadapter onAdLoaded getMediationAdapterClassName = null , id = "+currentAdId);
            }
            loadFinished =true;
            // a result arriving after a timeout is dropped
            if(isTimeOut){
                isTimeOut=false;

            }else{
                if (listener != null) {
                    AdEntity adEntity=new AdmobNormalInterstitialAdEntity();
                    adEntity.setRewardedType(placementId);
                    listener.onAdLoaded(adEntity);
                }
                isLoadingAd = false;
            }

        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            // An empty queue means the failed id was the last one, so the cycle ends here.
            // Otherwise the flag stays set while loadNextAd tries the next id. Example with ids A
            // and B: A fails while B is still queued, so the flag stays true and B loads next. B
            // then fails with the queue empty, so the flag clears and AdCenterManager is asked
            // instead.
            if (preloadIdList.isEmpty()) {
                isLoadingAd = false;
            }

            AdCenterLog.info("admob interstitialadapter onAdFailedToLoad getMediationAdapterClassName = null , id="+currentAdId+",error = "+loadAdError.toString());
            Log.i("InterstitialAd", "onAdFailedToLoad, loadAdError = " + loadAdError);
            Log.i("InterstitialAd", "onAdFailedToLoad, preloadIdList.isEmpty() = " + preloadIdList.isEmpty());
            Log.i("InterstitialAd", "onAdFailedToLoad, isLoadingAd = " + isLoadingAd);

            AdCenterLog.info("admob interstitial onAdFailedToLoad isTimeOut="+isTimeOut+",loadAdError="+loadAdError.toString());
            loadFinished =true;
            if(isTimeOut){
                isTimeOut=false;

            }else{
                // Records the failed id with the SDK error code before moving on.
                EventTracker.getInstance().trackEvent("interstitial", currentAdId, String.valueOf(loadAdError.getCode()),"admob");
                loadNextAd();
            }


        }
    };

    private FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
            Log.i("InterstitialAd", "onAdDismissedFullScreenContent.");
            // interstitialAd and isLoadingAd must both be cleared before refillPreloadList runs.
            // Otherwise its guards return early and no new load starts.
            isShowingAd = false;
            initialized = false;
            isLoadingAd = false;
            interstitialAd = null;
            refillPreloadList();
            // The listener receives onAdClosed and then onEarnedReward with amount 0. Both come
            // after the next load has already been requested.
            if (listener != null) {
                listener.onAdClosed(placementId);
            }

            if (listener != null) {
                listener.onEarnedReward(0,placementId);
            }


        }

        @Override
        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
            Log.i("InterstitialAd", "onAdFailedToLoad, adError = " + adError.getMessage());
            // A failed show is handled as a dismissal: the ad is dropped, a new cycle starts, and
            // the listener still gets the close and zero-reward calls.
            onAdDismissedFullScreenContent();
        }

        @Override
        public void onAdShowedFullScreenContent() {
            Log.i("InterstitialAd", "onAdFailedToLoad.");
            isShowingAd = true;
            initialized = false;
            // onAdLoading is sent just before onAdShowed. Both fire only once the SDK reports the
            // ad on screen.
            if (listener != null) {
                listener.onAdLoading();
            }

            if (listener != null) {
                listener.onAdShowed();
            }


        }
    };

    private InterstitialAdController() {
    }

    public static synchronized InterstitialAdController getInstance() {
        if (instance == null) {
            instance = new InterstitialAdController();
        }
        return instance;
    }

    public InterstitialAdController addAdId(String adId) {
        adIdList.add(adId);
        return this;
    }

    /**
     * The timeout and finished flags are reset before the null check, so a null activity still
     * clears them but starts nothing.
     */
    public void preload(Activity mainActivity) {
        lastRequestTime = System.currentTimeMillis();
        isTimeOut = false;
        loadFinished = false;

        if (mainActivity == null) {
            return;
        }
        activity = mainActivity;
        if (!initialized) {
            markInitialized();
        }
        // Posting to the main looper 10 ms later runs refillPreloadList, and with it the SDK load,
        // on the main thread, whichever thread calls preload.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refillPreloadList();
            }
        }, 10L);
    }

    public void markInitialized() {
        initialized = true;
    }

    public InterstitialAdController setApplication(Application application) {
        this.application = application;
        return this;
    }

    public void setListener(RewardedAdCallback listener) {
        this.listener = listener;
    }


    public InterstitialAdController setPlacementId(String placementId) {
        this.placementId = placementId;
        return this;
    }

    /**
     * Takes the next id from the front of the queue and requests it with the stored activity.
     * loadCallback calls this again on failure, so ids are tried strictly one after another.
     */
    private void loadNextAd() {
        AdCenterLog.info("InterstitialAd loadNext, preloadIdList.isEmpty() = " + preloadIdList.isEmpty());
        if (!preloadIdList.isEmpty()) {
            try {
                currentAdId = preloadIdList.remove(0);
                AdCenterLog.info("admob interstitial start load currentInterstitialId="+currentAdId);
                InterstitialAd.load(activity, currentAdId, new AdRequest.Builder().build(), loadCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // every AdMob id has been tried: hand over to the next ad source
            AdCenterManager.getInstance().loadNextRewardedSpecificAd(placementId);
        }
    }

    /**
     * Does nothing while a cycle is running or an ad is held, so repeated preload calls never
     * stack requests or replace a loaded ad. Otherwise it refills the queue with every configured
     * id and starts the first request.
     */
    private void refillPreloadList() {
        AdCenterLog.info("InterstitialAd preload, isLoadingAd = "+isLoadingAd);
        if (isLoadingAd) {
            return;
        }
        AdCenterLog.info("InterstitialAd preload, interstitialAd = "+interstitialAd);
        if (interstitialAd != null) {
            AdCenterLog.info("admob interstitial, interstitialAd is exist");
            return;
        }

        isLoadingAd = true;
        preloadIdList.clear();
        preloadIdList.addAll(adIdList);

        loadNextAd();
    }

    /**
     * onShowSuccess fires as soon as show is called, before the SDK confirms the ad is displayed;
     * whether it actually appeared is reported later through fullScreenCallback. With no ad or no
     * activity, only onShowFailed is called and no load is started.
     */
    public void show(AdShowCallback callback){
        AdCenterLog.info("InterstitialAd show, interstitialAd = "+interstitialAd);
        AdCenterLog.info("InterstitialAd show, mainActivity = "+activity);
        if (interstitialAd != null && activity != null) {
            interstitialAd.show(activity);
            if(callback!=null){
                callback.onShowSuccess();
            }
            AdCenterLog.info("admob interstitial show success");
        }else{
            if(callback!=null){
                callback.onShowFailed();
            }
            AdCenterLog.info("admob interstitial show failed");

        }

    }

}

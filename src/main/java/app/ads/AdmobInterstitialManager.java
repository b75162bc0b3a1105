/*
 * Keeps one Admob interstitial cached and shows it when showing is allowed. preload copies the
 * configured ad ids into a queue, and loadNext tries them one at a time; the load callback moves
 * on to the next id after each failure. A successful load stores the ad and calls requestShow.
 * requestShow checks enableShow, isShowingAd and the cached ad, then opens the preparing screen if
 * the seconds since preload began are within the ad center's limit; show then presents the ad on
 * the stored activity. Dismissal or a failed show clears the flags and the ad, then starts preload
 * again.
 */
package app.ads;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.vt.lib.adcenter.AdCenterManager;
import com.vt.lib.adcenter.ui.AdPreparingActivity;

import app.ads.log.AdCenterLog;
import app.analytics.EventTracker;
import callback.AdShowCallback;

import java.util.ArrayList;
import java.util.List;

public class AdmobInterstitialManager {
    private static AdmobInterstitialManager instance;

    private AdmobInterstitialManager() {
    }

    /**
     * Synchronized, so two threads calling at once cannot each create an instance.
     */
    public static synchronized AdmobInterstitialManager getInstance() {
        if (instance == null) {
            instance = new AdmobInterstitialManager();
        }
        return instance;
    }

    /**
     * Configured ad ids in priority order. preloadIdList is the working copy that loadNext
     * consumes, so loading never empties idList itself.
     */
    private List<String> idList = new ArrayList<>();
    private List<String> preloadIdList = new ArrayList<>();

    private Application application;
    private Activity activity;

    /**
     * enableShow gates requestShow and is turned off once an ad has shown or been dismissed.
     * isLoadingAd keeps preload from starting a second round while one is in flight.
     */
    private boolean enableShow = false;
    private boolean isLoadingAd = false;
    private boolean isShowingAd = false;

    /**
     * When isTimeOut is set, the next load result is swallowed: the flag is cleared, and neither a
     * show request nor the next id follows.
     */
    private boolean isTimeOut = false;
    private boolean isLoaded = false;

    private InterstitialAd interstitialAd;
    private String currentId;

    /**
     * Returns without loading if a round is in progress or an ad is already cached, so at most one
     * ad is cached. showStartTime is stamped here and later measured by requestShow.
     */
    private void preload() {
        AdCenterLog.info("InterstitialAd preload, isLoadingAd = " + isLoadingAd);
        if (isLoadingAd) {
            return;
        }
        AdCenterLog.info("InterstitialAd preload, interstitialAd = " + interstitialAd);
        if (interstitialAd != null) {
            return;
        }
        isLoadingAd = true;
        showStartTime = System.currentTimeMillis();
        preloadIdList.clear();
        preloadIdList.addAll(idList);
        loadNext();
    }

    /**
     * Trace with ids [A, B]: preload copies them and this call removes A. A fails with B left, so
     * isLoadingAd stays true and B is tried. B fails with the list empty, so isLoadingAd is
     * cleared and this call finds nothing to do, ending the round. An exception from load is only
     * printed, and no further id is tried from here.
     */
    private void loadNext() {
        AdCenterLog.info("InterstitialAd loadNext, preloadIdList.isEmpty() = " + preloadIdList.isEmpty());
        if (!preloadIdList.isEmpty()){
            try {
                currentId = preloadIdList.remove(0);
                AdCenterLog.info("admob interstitial start load currentInterstitialId="+currentId);
                InterstitialAd.load(application.getApplicationContext(), currentId,
                        new AdRequest.Builder().build(), loadCallback);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * isLoadCall is true when called from onAdLoaded; its negation is passed to trackCount.
     */
    public void requestShow(boolean isLoadCall) {
        AdCenterLog.info("InterstitialAd requestShow, enableShow = " + enableShow);
        if (!enableShow) {
            return;
        }
        AdCenterLog.info("InterstitialAd requestShow, isShowingAd = " + isShowingAd);
        AdCenterLog.info("InterstitialAd requestShow, interstitialAd = " + interstitialAd);
        if (isShowingAd) {
            return;
        }
        if (interstitialAd == null) {
            return;
        }
        // Set before the time check, so repeated calls return early until the full-screen callback
        // clears it.
        isShowingAd = true;
        EventTracker.getInstance().trackError("interstitial", currentId, "admob");
        // Whole seconds since preload, truncated: 7900 ms gives 7, and any limit of 7 or more
        // opens the preparing screen.
        int diffDuration = (int) ((System.currentTimeMillis() - showStartTime) / 1000);
        AdCenterLog.info("InterstitialAd requestShow diffDuration="+diffDuration);
        // Only open the preparing screen while the elapsed seconds are within the configured limit
        if (AdCenterManager.getInstance().getTimeAdShowLimit() >= diffDuration) {
            AdPreparingActivity.start(application.getApplicationContext());
            EventTracker.getInstance().trackCount(diffDuration, !isLoadCall, "interstitial");
        }
    }

    private long showStartTime;

    /**
     * Needs both a cached ad and an activity, otherwise it reports onShowFailed. Success is
     * reported as soon as the SDK show call returns, before the SDK confirms the ad appeared.
     */
    public void show(AdShowCallback showCallback) {
        AdCenterLog.info("InterstitialAd show, interstitialAd = " + interstitialAd);
        AdCenterLog.info("InterstitialAd show, mainActivity = " + activity);
        if(interstitialAd!=null&&activity!=null){
            interstitialAd.show(activity);
            showCallback.onShowSuccess();
            AdCenterLog.info("admob interstitial show success");
        }else {
            showCallback.onShowFailed();
            AdCenterLog.info("admob interstitial show failed");
        }

    }

    private InterstitialAdLoadCallback loadCallback = new InterstitialAdLoadCallback() {
        @Override
        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
            Log.i("InterstitialAd", "onAdLoaded, interstitialAd = " + interstitialAd);
            // The qualified name reaches the field, because the parameter has the same name. The
            // full-screen callback is attached before any show, so dismissal can reset state.
            AdmobInterstitialManager.this.interstitialAd = interstitialAd;
            AdmobInterstitialManager.this.interstitialAd.setFullScreenContentCallback(fullScreenCallback);
            AdCenterLog.info("admob interstitial onAdLoaded isTimeOut="+isTimeOut+",currentInterstitialId="+currentId);
            isLoaded = true;
            if(isTimeOut){
                isTimeOut = false;
                return;
            }
            // Reached only when no timeout consumed this result; loading ends and the ad is
            // offered for display at once.
            isLoadingAd = false;
            requestShow(true);
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            // Loading counts as over only when no ids remain; otherwise loadNext below continues
            // the round.
            if(preloadIdList.isEmpty()){
                isLoadingAd = false;
            }
            Log.i("InterstitialAd", "onAdFailedToLoad, loadAdError = " + loadAdError);
            Log.i("InterstitialAd", "onAdFailedToLoad, preloadIdList.isEmpty() = " + preloadIdList.isEmpty());
            Log.i("InterstitialAd", "onAdFailedToLoad, isLoadingAd = " + isLoadingAd);
            AdCenterLog.info("admob interstitial onAdFailedToLoad isTimeOut="+isTimeOut+",loadAdError="+loadAdError.toString());
            isLoaded = true;
            if(isTimeOut){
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
            // Returns the manager to idle and drops the used ad, so preload's null check passes
            // and a fresh ad is fetched.
            Log.i("InterstitialAd", "onAdDismissedFullScreenContent.");
            isShowingAd = false;
            enableShow = false;
            isLoadingAd = false;
            interstitialAd = null;
            preload();
        }

        @Override
        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
            Log.i("InterstitialAd", "onAdFailedToLoad, adError = " + adError.getMessage());
            // A failed show is handled exactly like a dismissal.
            onAdDismissedFullScreenContent();
        }

        @Override
        public void onAdShowedFullScreenContent() {
            Log.i("InterstitialAd", "onAdFailedToLoad.");
            // enableShow goes off, so requestShow returns early until showing is enabled again.
            isShowingAd = true;
            enableShow = false;
        }
    };

}

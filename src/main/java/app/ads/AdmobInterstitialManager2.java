/*
 * Loads one AdMob interstitial by requesting a configured list of ad unit IDs in order until one
 * succeeds, then shows it and reports load, show and close events to a single RewardedAdCallback.
 * The singleton is configured through setPlacementId, addAdId and setListener; start then stores
 * the Activity and posts preloadAd to the main looper. preloadAd refills a work queue from the ID
 * list, and loadNextAd pops and requests IDs one at a time. When the queue runs dry, the placement
 * is handed to AdCenterManager. Dismissal, or failure to show, clears the ad and starts a new
 * preload.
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

  public class AdmobInterstitialManager2 {

    private Application application;
    private Activity activity;
    private static AdmobInterstitialManager2 instance;

    private String placementId;
    /**
     * IDs in the order they were added; preloadAd only copies from this list, so each new cycle
     * starts again from the first ID.
     */
    private List<String> adIdList = new ArrayList<>();
    /**
     * Work queue for the current cycle, drained from the front by loadNextAd; an empty queue when
     * a load fails ends the cycle.
     */
    private List<String> preloadIdList = new ArrayList<>();

    private boolean initialized = false;
    /**
     * Keeps preloadAd from starting a second chain. It is set when a cycle starts and cleared on a
     * reported success, on a failure with no IDs left, and on dismissal.
     */
    private boolean isLoadingAd = false;
    private boolean isShowingAd = false;
    /**
     * When this is true as a load callback arrives, the result is not acted on: the flag is reset,
     * and neither the listener nor the next-ID fallback runs.
     */
    private boolean isTimeOut = false;
    private long lastRequestTime;
    private boolean isLoadFinished = false;

    private InterstitialAd interstitialAd;

    private RewardedAdCallback listener;
    private String currentInterstitialId;

    private InterstitialAdLoadCallback loadCallback = new InterstitialAdLoadCallback() {

      @Override
      public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
        Log.i("InterstitialAd", "onAdLoaded, interstitialAd = " + interstitialAd);

        // The ad is stored and given fullScreenCallback first, so even a load that is not reported
        // can later be shown, and its dismissal still resets state.
        AdmobInterstitialManager2.this.interstitialAd = interstitialAd;
        AdmobInterstitialManager2.this.interstitialAd.setFullScreenContentCallback(
                AdmobInterstitialManager2.this.fullScreenCallback);

        AdCenterLog.info(
                "admob interstitial onAdLoaded isTimeOut=" + isTimeOut + ",currentInterstitialId="
                        + currentInterstitialId);
        String mediationAdapterClassName =
                interstitialAd.getResponseInfo().getMediationAdapterClassName();
        if (!TextUtils.isEmpty(mediationAdapterClassName)) {
          AdCenterLog.info(
                  "admob interstitialadapter onAdLoaded getMediationAdapterClassName = "
                          + mediationAdapterClassName + ", id = " + currentInterstitialId);
        } else {
          AdCenterLog.info(
                  "admob interstitialadapter onAdLoaded getMediationAdapterClassName = null "
                          + ", id = " + currentInterstitialId);
        }

        isLoadFinished = true;
        if (isTimeOut) {
          isTimeOut = false;
        } else {
          if (listener != null) {
            AdEntity adEntity = new AdmobNormalInterstitialAdEntity();
            adEntity.setRewardedType(placementId);
            listener.onAdLoaded(adEntity);
          }
          isLoadingAd = false;
        }
      }

      @Override
      public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        // Emptiness is checked before loadNextAd pops again. With IDs [A, B]: A fails and the
        // queue still holds B, so isLoadingAd stays set while B is requested; then B fails, the
        // queue is empty, the flag is cleared and loadNextAd hands off to AdCenterManager.
        if (preloadIdList.isEmpty()) {
          isLoadingAd = false;
        }
        AdCenterLog.info(
                "admob interstitialadapter onAdFailedToLoad getMediationAdapterClassName = null "
                        + ", id" + "=" + currentInterstitialId + ",error = " + loadAdError.toString());
        Log.i("InterstitialAd", "onAdFailedToLoad, loadAdError = " + loadAdError);
        Log.i("InterstitialAd",
                "onAdFailedToLoad, preloadIdList.isEmpty() = " + preloadIdList.isEmpty());
        Log.i("InterstitialAd", "onAdFailedToLoad, isLoadingAd = " + isLoadingAd);
        AdCenterLog.info(
                "admob interstitial onAdFailedToLoad isTimeOut=" + isTimeOut + ",loadAdError="
                        + loadAdError.toString());
        isLoadFinished = true;
        if (isTimeOut) {
          isTimeOut = false;
        } else {
          EventTracker.getInstance().trackEvent("interstitial", currentInterstitialId, String.valueOf(loadAdError.getCode()), "admob");
          loadNextAd();
        }
      }
    };

    private FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {
      @Override
      public void onAdDismissedFullScreenContent() {
        Log.i("InterstitialAd", "onAdDismissedFullScreenContent.");
        // Both isLoadingAd and interstitialAd must be cleared before preloadAd, which returns
        // early if either still blocks it. The new load starts before the listener hears of the
        // close.
        isShowingAd = false;
        initialized = false;
        isLoadingAd = false;
        interstitialAd = null;
        preloadAd();

        if (listener != null) {
          listener.onAdClosed(placementId);
        }

        if (listener != null) {
          // Reward type 0 follows every close, including the failure-to-show path that routes
          // here.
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
        isShowingAd = true;
        initialized = false;

        if (listener != null) {
          listener.onAdStart();
        }

        if (listener != null) {
          listener.onAdShowed();
        }
      }
    };

    private AdmobInterstitialManager2() {
    }

    public synchronized static AdmobInterstitialManager2 getInstance() {
      if (instance == null) {
        instance = new AdmobInterstitialManager2();
      }
      return instance;
    }

    /**
     * Pops the next ID and requests it with the stored Activity; if load throws, the exception is
     * only printed and no further ID is tried from here.
     */
    private void loadNextAd() {
      AdCenterLog.info("InterstitialAd loadNext, preloadIdList.isEmpty() = " + preloadIdList.isEmpty());
      if (!preloadIdList.isEmpty()) {
        try {
          currentInterstitialId = preloadIdList.remove(0);
          AdCenterLog.info("admob interstitial start load currentInterstitialId="
                  + currentInterstitialId);
          InterstitialAd.load(activity, currentInterstitialId, new AdRequest.Builder().build(),
                  loadCallback);
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else {
        AdCenterManager.getInstance().loadNextRewardedSpfourAd(placementId);
      }
    }

    private void preloadAd() {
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
      // Rebuilding the queue from adIdList means IDs that failed in the last cycle are tried
      // again.
      preloadIdList.clear();
      preloadIdList.addAll(adIdList);
      loadNextAd();
    }

  public AdmobInterstitialManager2 addAdId(String adId) {
      adIdList.add(adId);
      return this;
    }

    /**
     * The timing flags are reset before the null check, so a null Activity clears them but starts
     * no load.
     */
    public void start(Activity activity) {
      lastRequestTime = System.currentTimeMillis();
      isTimeOut = false;
      isLoadFinished = false;
      if (activity == null) {
        return;
      }

      this.activity = activity;

      if (!initialized) {
        markInitialized();
      }

      // The preload runs on the main looper after 10 ms, so start returns before any request is
      // made.
      new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
        @Override
        public void run() {
          preloadAd();
        }
      }, 10L);
    }

    public void markInitialized() {
      initialized = true;
    }

    public AdmobInterstitialManager2 setApplication(Application application) {
      this.application = application;
      return this;
    }

    public void setListener(RewardedAdCallback listener) {
      this.listener = listener;
    }

    public AdmobInterstitialManager2 setPlacementId(String placementId) {
      this.placementId = placementId;
      return this;
    }


    /**
     * onShowSuccess fires right after show is called, before the SDK confirms display; a later
     * failure to show arrives through fullScreenCallback instead. The Activity used is the one
     * passed to the last start.
     */
    public void show(AdShowCallback cb) {
      AdCenterLog.info("InterstitialAd show, interstitialAd = " + interstitialAd);
      AdCenterLog.info("InterstitialAd show, mainActivity = " + activity);
      if (interstitialAd != null && activity != null) {
        interstitialAd.show(activity);
        if (cb != null) {
          cb.onShowSuccess();
        }
        AdCenterLog.info("admob interstitial show success");
      } else {
        if (cb != null) {
          cb.onShowFailed();
        }
        AdCenterLog.info("admob interstitial show failed");
      }
    }

  }

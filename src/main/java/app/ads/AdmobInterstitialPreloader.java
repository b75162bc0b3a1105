/*
 * Requests a single AdMob interstitial by walking a configured list of ad unit IDs until one
 * loads, displays it on demand, and reports its lifecycle to one RewardedAdCallback. After
 * configuring the singleton with setPlacementId, addAdId and setListener, a caller invokes start,
 * which saves the Activity and schedules preloadAd on the main looper. preloadAd copies every
 * configured ID into a queue, and loadNextAd requests them one by one. Once no ID is left,
 * AdCenterManager is asked to load the next ad for the placement. Closing the ad, or failing to
 * show it, resets the state and begins another preload.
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

public class AdmobInterstitialPreloader {

    private Application application;
    private Activity activity;
    private static AdmobInterstitialPreloader instance;

    private String placementId;
    /**
     * Configured IDs; this list is only copied, never drained, so its order is the order tried in
     * every cycle.
     */
    private List<String> adIdList = new ArrayList<>();
    /**
     * Per-cycle queue; loadNextAd takes from index 0, and the failure callback checks it to decide
     * whether the cycle is over.
     */
    private List<String> preloadIdList = new ArrayList<>();

    private boolean initialized = false;
    /**
     * Stops preloadAd from overlapping an ongoing chain. It stays true from the start of a cycle
     * until a success is reported, the last ID fails, or the ad is dismissed.
     */
    private boolean isLoadingAd = false;
    private boolean isShowingAd = false;
    /**
     * If this is set when a load answers, that answer is dropped: the flag goes back to false, and
     * no listener call or next request follows.
     */
    private boolean isTimeOut = false;
    private long lastRequestTime;
    private boolean isLoadFinished = false;

    private InterstitialAd interstitialAd;

    private RewardedAdCallback listener;
    private String currentInterstitialId;

    /**
     * One callback serves every request in the chain, so currentInterstitialId is what tells its
     * log lines apart.
     */
    private InterstitialAdLoadCallback loadCallback = new InterstitialAdLoadCallback() {

      @Override
      public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
        Log.i("InterstitialAd", "onAdLoaded, interstitialAd = " + interstitialAd);

        AdmobInterstitialPreloader.this.interstitialAd = interstitialAd;
        AdmobInterstitialPreloader.this.interstitialAd.setFullScreenContentCallback(
                AdmobInterstitialPreloader.this.fullScreenCallback);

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
        // After a dropped success, the ad still sits in interstitialAd and can be shown, but
        // isLoadingAd stays true and the listener hears nothing.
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
        // This is checked before the next pop. Given IDs [X, Y]: X fails with [Y] still queued, so
        // the flag stays set and Y is requested; Y then fails with nothing queued, so the flag
        // clears and loadNextAd falls through to AdCenterManager.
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
          // Each failing ID is reported with its error code before the next one is tried.
          EventTracker.getInstance().trackEvent("interstitial", currentInterstitialId, String.valueOf(loadAdError.getCode()), "admob");
          loadNextAd();
        }
      }
    };

    private FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {
      @Override
      public void onAdDismissedFullScreenContent() {
        Log.i("InterstitialAd", "onAdDismissedFullScreenContent.");
        // preloadAd bails out while isLoadingAd is true or an ad is held, so both are cleared
        // first. The listener is called only after the new load has begun.
        isShowingAd = false;
        initialized = false;
        isLoadingAd = false;
        interstitialAd = null;
        preloadAd();

        if (listener != null) {
          listener.onAdClosed(placementId);
        }

          if (listener != null) {
            listener.onEarnedReward(0, placementId);
          }
      }

      @Override
      public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
        Log.i("InterstitialAd", "onAdFailedToLoad, adError = " + adError.getMessage());
        // A show failure goes down the dismissal path, so the listener still gets onAdClosed and
        // reward type 0.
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

    private AdmobInterstitialPreloader() {
    }

    /**
     * Created lazily under the class lock; all callers share one configuration and one loaded ad.
     */
    public synchronized static AdmobInterstitialPreloader getInstance() {
      if (instance == null) {
        instance = new AdmobInterstitialPreloader();
      }
      return instance;
    }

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
        // No IDs are left, so the placement is passed to AdCenterManager.loadNextRewardedSponeAd.
        AdCenterManager.getInstance().loadNextRewardedSponeAd(placementId);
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
      // The queue is refilled from the full list, giving every ID another chance each cycle.
      preloadIdList.clear();
      preloadIdList.addAll(adIdList);
      loadNextAd();
    }

    public AdmobInterstitialPreloader addAdId(String adId) {
      adIdList.add(adId);
      return this;
    }

    /**
     * With a null Activity the flags are still reset, but nothing is loaded and the previous
     * Activity is kept.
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

      // Scheduling the preload 10 ms later on the main looper lets start return before the first
      // request.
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

    public AdmobInterstitialPreloader setApplication(Application application) {
      this.application = application;
      return this;
    }

    public void setListener(RewardedAdCallback listener) {
      this.listener = listener;
    }

    public AdmobInterstitialPreloader setPlacementId(String placementId) {
      this.placementId = placementId;
      return this;
    }


    /**
     * Success is reported as soon as show is called; whether the ad actually appeared is only
     * known later through fullScreenCallback.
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

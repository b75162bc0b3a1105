/*
 * Loads and shows a single AdMob interstitial used as an app-open ad, kept in one shared instance.
 * start() records the activity and the showOnLoad choice, then posts preload() to the main thread.
 * preload() either reuses a held ad or copies adIdList into preloadIdList and walks it through
 * loadNext(), one id per request. Results arrive in loadCallback, which may call show(); show()
 * checks flags held by AdCenterManager before displaying, and fullScreenCallback resets this
 * manager's state on dismissal or on a failed show. setApplication() and setAdId() need to run
 * before the first start(), since loading reads both.
 */
package app.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.vt.lib.adcenter.AdCenterManager;
import com.vt.lib.adcenter.entity.AdmobNormalInterstitialAdEntity;

import app.analytics.EventTracker;
import app.ads.log.AdCenterLog;
import callback.AdShowCallback;
import callback.RewardedAdCallback;

import java.util.ArrayList;
import java.util.List;

public class InterstitialOpenAdManager {

    /**
     * The single held ad. onAdLoaded sets it, and only a dismissal or a failed show clears it, so
     * a loaded ad survives across start() calls until it is shown.
     */
    private InterstitialAd interstitialAd;
    private Activity activity;
    /**
     * Holds at most one id, because setAdId clears the list before adding.
     */
    private List<String> adIdList = new ArrayList<>();
    /**
     * Working queue for the current load round: preload() refills it from adIdList and loadNext()
     * drains it from the front.
     */
    private List<String> preloadIdList = new ArrayList<>();
    private Application application;
    private static InterstitialOpenAdManager instance;
    private boolean initialized = false;
    private String currentInterstitialId;
    private AppOpenAdsManager.AppOpenAdsCallback closeListener;
    private RewardedAdCallback adListener;
    /**
     * Keeps preload() from starting a second round while one is in flight. It is cleared on a
     * reported load success, when the queue runs out on failure, or on dismissal.
     */
    private boolean isLoadingAd = false;
    private boolean isShowingAd = false;
    /**
     * When true, the next load result is dropped and the flag is reset; start() clears it.
     */
    private boolean isTimeOut = false;
    private long lastRequestTime;
    private boolean loadFinished = false;
    /**
     * Set by start(). When true, an ad that loads or is already held is shown at once instead of
     * waiting for an explicit show().
     */
    private boolean showOnLoad;

    private InterstitialOpenAdManager() {
    }

    /**
     * Lazily creates the single instance; synchronized so concurrent first calls cannot create
     * two.
     */
    public static synchronized InterstitialOpenAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialOpenAdManager();
        }
        return instance;
    }

    /**
     * Every request of a round shares this callback, so a result is tied to an id only through
     * currentInterstitialId, which loadNext() sets just before each request.
     */
    private InterstitialAdLoadCallback loadCallback = new InterstitialAdLoadCallback() {


        @Override
        public void onAdLoaded(@NonNull InterstitialAd ad) {
            AdCenterLog.info("InterstitialOpenAd onAdLoaded, interstitialAd = " + ad);
            interstitialAd = ad;
            // The full-screen callback is attached at load time so show and dismiss events reach
            // fullScreenCallback when the ad is later shown.
            interstitialAd.setFullScreenContentCallback(fullScreenCallback);
            AdCenterLog.info("InterstitialOpenAd onAdLoaded isTimeOut=" + isTimeOut + ",currentInterstitialId=" + currentInterstitialId);
            // While another open ad is on screen the new ad is kept but nothing is reported, and
            // isLoadingAd is cleared so a later preload() can use the held ad.
            if (AdCenterManager.getInstance().isOpenAdShowing()) {
                isLoadingAd = false;
                return;
            }
            loadFinished = true;
            // A result that arrives after a timeout is not reported; the ad is still kept, and
            // isLoadingAd is left as it is.
            if (isTimeOut) {
                isTimeOut = false;
                return;
            }
            if (adListener != null) {
                adListener.onAdLoaded(new AdmobNormalInterstitialAdEntity());
            }
            // show() gets a null AdShowCallback here, so the outcome is reported only through
            // closeListener and the full-screen callbacks.
            if (showOnLoad) {
                show(null, InterstitialOpenAdManager.this.closeListener);
            }
            isLoadingAd = false;
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            // isLoadingAd stays true while ids remain, because loadNext() below continues the same
            // round; only the last failure ends it.
            if (preloadIdList.isEmpty()) {
                isLoadingAd = false;
            }
            AdCenterLog.info("InterstitialOpenAd onAdFailedToLoad, loadAdError = " + loadAdError);
            AdCenterLog.info("InterstitialOpenAd onAdFailedToLoad, preloadIdList.isEmpty() = " + preloadIdList.isEmpty());
            AdCenterLog.info("InterstitialOpenAd onAdFailedToLoad, isLoadingAd = " + isLoadingAd);
            AdCenterLog.info("InterstitialOpenAd onAdFailedToLoad isTimeOut=" + isTimeOut + ",loadAdError=" + loadAdError.toString());
            loadFinished = true;
            if (isTimeOut) {
                isTimeOut = false;
                return;
            }
            // Reports the failing id and the AdMob error code before the next id is tried.
            EventTracker.getInstance().trackEvent("interstitial", currentInterstitialId, String.valueOf(loadAdError.getCode()), "admob");
            // With ids left, this requests the next one; otherwise it delegates to AdCenterManager
            // and passes showOnLoad on.
            loadNext();
        }
    };
    private FullScreenContentCallback fullScreenCallback = new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
            AdCenterLog.info("InterstitialOpenAd onAdDismissedFullScreenContent.");
            isShowingAd = false;
            initialized = false;
            isLoadingAd = false;
            interstitialAd = null;
            AdCenterManager.getInstance().setOpenAdShowing(false);
            if (adListener != null) {
                adListener.onAdClosed(null);
            }
            if (closeListener != null) {
                closeListener.onFinished(true);
                AdCenterLog.info("InterstitialOpenAd onAdDismissedFullScreenContent closeAds end");
            }
            AdCenterManager.getInstance().invokeOpenAdsCallback();
        }

        @Override
        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
            AdCenterLog.info("InterstitialOpenAd onAdFailedToLoad, adError = " + adError.getMessage());
            onAdDismissedFullScreenContent();
        }

        @Override
        public void onAdShowedFullScreenContent() {
            AdCenterLog.info("InterstitialOpenAd onAdShowedFullScreenContent.");
            isShowingAd = true;
            initialized = false;
            AdCenterManager.getInstance().setOpenAdShowing(true);
            if (adListener != null) {
                adListener.onAdLoading();
            }
        }
    };

    /**
     * Takes the first id off preloadIdList and requests it. Example: with preloadIdList [A], A is
     * removed and requested; if A fails, the list is empty and the next call delegates to
     * AdCenterManager. An exception from the request is only caught and logged, and isLoadingAd is
     * left unchanged.
     */
    private void loadNext() {
        AdCenterLog.info("InterstitialOpenAd loadNext, preloadIdList.isEmpty() = " + preloadIdList.isEmpty());
        if (!preloadIdList.isEmpty()) {
            try {
                currentInterstitialId = preloadIdList.remove(0);
                AdCenterLog.info("InterstitialOpenAd start load currentInterstitialId=" + currentInterstitialId);
                InterstitialAd.load(application.getApplicationContext(), currentInterstitialId, new AdRequest.Builder().build(), loadCallback);
            } catch (Exception e) {
                e.printStackTrace();
                AdCenterLog.info("InterstitialOpenAd  error = " + e.getLocalizedMessage());
            }
        } else {
            AdCenterManager.getInstance().loadNextInterstitial(showOnLoad);
        }
    }

    /**
     * Runs on the main thread after the delay posted by start().
     */
    private void preload() {
        AdCenterLog.info("InterstitialOpenAd preload, isLoadingAd = " + isLoadingAd);
        if (isLoadingAd) {
            return;
        }
        AdCenterLog.info("InterstitialOpenAd preload, interstitialAd = " + interstitialAd);
        if (interstitialAd != null) {
            if (showOnLoad) {
                // The close listener set through setCloseListener is kept for this show.
                show(null, closeListener);
            }
            AdCenterLog.info("InterstitialOpenAd interstitialAd is exist");
            return;
        }
        isLoadingAd = true;
        // Each round starts from a fresh copy, so ids that loadNext() consumed in an earlier round
        // can be tried again.
        preloadIdList.clear();
        preloadIdList.addAll(adIdList);
        loadNext();
    }

    /**
     * Replaces rather than appends: after setAdId(x) the list is exactly [x].
     */
    public InterstitialOpenAdManager setAdId(String adId) {
        adIdList.clear();
        adIdList.add(adId);
        return this;
    }

    public InterstitialOpenAdManager setApplication(Application application) {
        this.application = application;
        return this;
    }

    public void start(Activity activity, boolean showOnLoad) {
        // lastRequestTime and the reset flags are updated even when activity is null, but no load
        // starts in that case.
        lastRequestTime = System.currentTimeMillis();
        this.showOnLoad = showOnLoad;
        isTimeOut = false;
        loadFinished = false;
        if (activity == null) {
            return;
        }
        this.activity = activity;
        if (!initialized) {
            markInitialized();
        }
        // Loading is deferred by 10 ms on the main looper, so start() returns before preload()
        // runs, and preload() always runs on the main thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                preload();
            }
        }, 10L);
    }

    public void markInitialized() {
        initialized = true;
    }

    public void setCloseListener(AppOpenAdsManager.AppOpenAdsCallback closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * closeListener is stored before any check, so even a refused show replaces the listener used
     * at the next dismissal.
     */
    public void show(AdShowCallback callback, AppOpenAdsManager.AppOpenAdsCallback closeListener) {
        AdCenterLog.info("InterstitialOpenAd show call, interstitialAd = " + interstitialAd);
        AdCenterLog.info("InterstitialOpenAd show call, mainActivity = " + activity);
        this.closeListener = closeListener;
        // Three AdCenterManager gates refuse the show silently: another open ad on screen,
        // isInMain, or a hot-in ad already shown. In these cases the callback gets no
        // onAdNotReady.
        if (AdCenterManager.getInstance().isOpenAdShowing()) {
            AdCenterLog.info("InterstitialOpenAd show failed, isOpenAdShowing=true");
            return;
        }
        if (AdCenterManager.getInstance().isInMain()) {
            AdCenterLog.info("InterstitialOpenAd show failed, isInMain=true");
            return;
        }
        if (AdCenterManager.getInstance().isHotIn() && AdCenterManager.getInstance().isHotInAdShowed()) {
            AdCenterLog.info("InterstitialOpenAd show failed, hot in, isHotInAdShowed=true");
            return;
        }
        if (interstitialAd != null && activity != null) {
            // Marks the hot-in ad as shown before display, so a second show() during the same
            // hot-in stops at the gate above.
            if (AdCenterManager.getInstance().isHotIn()) {
                AdCenterManager.getInstance().setHotInAdShowed(true);
            }
            // Set before interstitialAd.show so that a show() arriving before
            // onAdShowedFullScreenContent is rejected.
            AdCenterManager.getInstance().setOpenAdShowing(true);
            interstitialAd.show(activity);
            // onAdShown fires right after the show request, before the SDK confirms display.
            if (callback != null) {
                callback.onAdShown();
            }
            AdCenterLog.info("InterstitialOpenAd show success");
        } else {
            if (callback != null) {
                callback.onAdNotReady();
            }
            AdCenterLog.info("InterstitialOpenAd show failed");
        }
    }
}

/*
 * Manages one app-open ad: startOpenAds, loadAdsWithShow and loadAdsWithoutShow copy idList into
 * the loadIdList queue, and fetchAd takes one id from it per load attempt, moving to the next id
 * whenever a load fails. A loaded ad is shown through showAdIfAvailable only after a chain of
 * gates passes: canShowAd, main-screen state, hot-start state, and the open-ad-showing flag in
 * AdCenterManager. Dismissal or a failed show clears the ad, notifies closeListener or finishes a
 * splash activity, and then prefetches without showing. When the queue runs out or canShowAd is
 * off, control passes to AdCenterManager.loadNextInterstitial.
 */
package app.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.vt.lib.adcenter.AdCenterManager;
import app.ads.log.AdCenterLog;
import app.ads.log.CollectionUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AppOpenAdsManager {

    /**
     * Id taken from loadIdList for the current load; the failure callback logs it.
     */
    private String appOpenId;
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;

    /**
     * Wall-clock millis when the current ad arrived; isAdAvailable measures the ad's age from this
     * value.
     */
    private long loadedTime = 0;

    private Activity currentActivity = null;
    private long timeout;
    private Application application;

    private AppOpenAdsCallback closeListener;

    /**
     * Configured ids, set by setAdId or setIdList; they are only copied into loadIdList, never
     * consumed here.
     */
    private List<String> idList = new ArrayList<>();
    /**
     * Working queue for one round; each fetchAd that starts a load removes the head, so a round of
     * three ids makes at most three load attempts before falling back.
     */
    private List<String> loadIdList = new ArrayList<>();

    /**
     * Start time of the last fetch; it enforces the 200 ms debounce in fetchAd.
     */
    private long lastFetchTime;

    private boolean isFetching = false;
    /**
     * Set true only once the SDK reports the ad on screen and cleared on dismissal; it stops a
     * second show and stops onTimeout from clearing state mid-show.
     */
    private static boolean isShowingAd = false;
    private boolean timedOut = false;
    /**
     * Master show gate: init and startOpenAds set it; queue exhaustion, onTimeout and a
     * closeListener notification clear it.
     */
    private boolean canShowAd = false;
    private boolean needShowDefault = true;

    /**
     * This class only clears this handler's pending callbacks; it posts nothing to it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Creates and returns ad request.
     */
    private AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Utility method that checks if ad exists and can be shown.
     */
    public boolean isAdAvailable() {
        // An ad counts as usable for 4 hours: loaded at time T, it is still available at T+3h59m
        // (14,340,000 ms < 14,400,000) but not at T+4h.
        return appOpenAd != null && (isWithinHours(4));
    }

    public static synchronized AppOpenAdsManager getInstance() {
        if (instance == null) {
            instance = new AppOpenAdsManager();
        }
        return instance;
    }

    private static AppOpenAdsManager instance = null;

    /**
     * Converts hours to milliseconds (4 gives 14,400,000) and compares that with the age of
     * loadedTime.
     */
    private boolean isWithinHours(long hours) {
        Date dateNow = new Date();
        long diffMs = dateNow.getTime() - loadedTime;
        return diffMs < hours * (60 * 60 * 1000L);
    }


    /**
     * Runs after a load failure; because fetchAd removes the next id, this retry walks down
     * loadIdList with the same show intent.
     */
    private void reloadAd(boolean isNeedShow) {
        fetchAd(isNeedShow);

    }

    /**
     * Replaces the configured ids with a single id; the change takes effect at the next refill of
     * loadIdList.
     */
    public AppOpenAdsManager setAdId(final String id) {
        idList.clear();
        idList.add(id);
        return this;
    }


    /**
     * Checks run in this order: an empty queue falls back to interstitials, a call within 200 ms
     * of the last fetch falls back, a fresh cached ad is reused, and otherwise the next id is
     * loaded.
     */
    public void fetchAd(boolean isNeedShow) {
        if (CollectionUtils.isEmpty(loadIdList)) {
            AdCenterLog.info("adcenter  AppOpenAdsManager fetchAd loadIdList empty, restart load ad with isNeedShow="+isNeedShow);
            // Clears pending messages and turns off showing, so an ad still in flight from this
            // round reaches the canShowAd gate and is not shown.
            handler.removeCallbacksAndMessages(null);
            canShowAd = false;
            AdCenterManager.getInstance().loadNextInterstitial(isNeedShow);
            return;
        }

        // Example: a failure callback arriving 150 ms after the fetch began skips the next id and
        // goes straight to loadNextInterstitial.
        if (System.currentTimeMillis() - lastFetchTime  < 200) {
            AdCenterLog.info("adcenter  AppOpenAdsManager fetchAd frequent return");
            AdCenterManager.getInstance().loadNextInterstitial(isNeedShow);
            return;
        }

        lastFetchTime = System.currentTimeMillis();

        AdCenterLog.info("adcenter  AppOpenAdsManager fetchAd start isNeedShow = "+isNeedShow);
        // A cached ad under 4 hours old is reused; loadIdList is left untouched.
        if (isAdAvailable()) {
            AdCenterLog.info("adcenter  AppOpenAdsManager fetchAd start isAdAvailable = true, isNeedShow="+isNeedShow);
            if (isNeedShow) {
                showAdIfAvailable(true,true);
            }
            return;
        }

        // The id is removed before loading, so the failure path's reloadAd moves on to the next id
        // instead of repeating this one.
        appOpenId = loadIdList.remove(0);

        AdCenterLog.info("adcenter  AppOpenAdsManager fetchAd appOpenId = " + appOpenId +", after remove, loadIdList size="+loadIdList.size());

        // The callback captures isNeedShow, so retries and the show on success keep the intent of
        // the original call.
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                        loadedTime = (new Date()).getTime();
                        AdCenterLog.info("adcenter  AppOpenAdsManager fetchAd onAdLoaded isNeedShow="+isNeedShow +", isShowingAd="+isShowingAd);

                        // Skips the show if another app-open ad is already on screen.
                        if (isNeedShow && !isShowingAd) {
                            showAdIfAvailable(true,true);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        AdCenterLog.info("adcenter  AppOpenAdsManager fetchAd onAdFailedToLoad id = "+appOpenId+" error = "+loadAdError.getMessage() );

                        reloadAd(isNeedShow);
                    }
                };
        AdRequest request = buildAdRequest();
        // A thrown exception is only logged; neither reloadAd nor the interstitial fallback is
        // called from here.
        try {
            AppOpenAd.load(application, appOpenId, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
        } catch (Exception e) {
            AdCenterLog.info("!!!!!!! adcenter  AppOpenAdsManager fetchAd CRASH!!!! appOpenId = "+appOpenId);
            e.printStackTrace();
        }

    }

    /**
     * Stores the Application used as the load context; fetchAd passes this.application to
     * AppOpenAd.load.
     */
    public AppOpenAdsManager init(Application application) {
        canShowAd = true;
        this.application = application;
        return this;
    }

    /**
     * Restarts a round from the full idList and asks for the ad to be shown once it loads.
     */
    public void loadAdsWithShow(Activity activity) {
        AdCenterLog.info("adcenter  AppOpenAdsManager loadAdsWithShow");

        loadIdList.clear();
        loadIdList.addAll(idList);

        currentActivity = activity;
        fetchAd(true);
    }

    /**
     * Restarts a round from the full idList but only caches the ad; a later showAdIfAvailable can
     * show it.
     */
    public void loadAdsWithoutShow(Activity activity) {
        AdCenterLog.info("adcenter  AppOpenAdsManager loadAdsWithoutShow");
        loadIdList.clear();
        loadIdList.addAll(idList);
        currentActivity = activity;
        fetchAd(false);

    }


    public void clearCloseListener() {
        closeListener = null;
    }

    /**
     * Copies the given ids into this manager's own list, so later changes to the caller's list do
     * not affect it.
     */
    public AppOpenAdsManager setIdList(List<String> idList) {
        this.idList.clear();
        this.idList.addAll(idList);
        return this;
    }

    public void setTimedOut(boolean timedOut) {
        this.timedOut = timedOut;
    }


    public void setCloseListener(AppOpenAdsCallback closeListener) {
        this.closeListener = closeListener;
    }


    /**
     * When isFromLoad is true the call comes from a load path, so a missing ad is not fetched
     * again; this prevents a load-show-load loop.
     */
    public void showAdIfAvailable(boolean isNeedShow, boolean isFromLoad) {
        boolean isInMain = AdCenterManager.getInstance().isInMain();

        AdCenterLog.info("adcenter  AppOpenAdsManager showAdIfAvailable start isShowingAd=" + isShowingAd +", isAdAvailable()="+isAdAvailable()
        +", isCanShowAd="+canShowAd+", isInMain="+isInMain);
        // Only show ad if there is not already an app open ad currently showing
        // and an ad is available.

        if (!canShowAd) {
            AdCenterLog.info("adcenter  AppOpenAdsManager showAdIfAvailable, FAILED isCanShowAd=false");
            AdCenterManager.getInstance().loadNextInterstitial(isNeedShow);

            return;
        }

        // Unlike the canShowAd case, this returns with no fallback.
        if (isInMain) {
            AdCenterLog.info("adcenter  AppOpenAdsManager showAdIfAvailable, FAILED isInMain=true");
            return;
        }

        // Only one app-open ad is shown per hot start.
        if (AdCenterManager.getInstance().isHotIn() && AdCenterManager.getInstance().isHotInAdShowed()){
            AdCenterLog.info("adcenter  AppOpenAdsManager showAdIfAvailable, FAILED hot in and already showed");
            return;
        }

        if (!isShowingAd && isAdAvailable()) {
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            AdCenterLog.info("adcenter  AppOpenAdsManager showAdIfAvailable onAdDismissedFullScreenContent start");

                            // Set the reference to null so isAdAvailable() returns false.
                            appOpenAd = null;
                            isShowingAd = false;

                            AdCenterManager.getInstance().setOpenAdShowing(false);

                            // With a listener, the flow is single-shot: showing is turned off
                            // until startOpenAds runs again. Without one, a splash activity is
                            // finished so the app moves past it.
                            if (closeListener != null) {
                                canShowAd = false;
                                handler.removeCallbacksAndMessages(null);
                                closeListener.onFinished(true);
                                AdCenterLog.info("adcenter  AppOpenAdsManager showAdIfAvailable closeAds end");
                            } else {
                                if (currentActivity != null) {
                                    if (currentActivity.getClass().getName().contains("SplashActivity")) {
                                        currentActivity.finish();
                                    }
                                }

                            }
                            // appOpenAd is null now, so this fetch removes the next queued id; if
                            // the queue is empty it disables showing and calls
                            // loadNextInterstitial(false).
                            fetchAd(false);

                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            AdCenterLog.info("adcenter  AppOpenAdsManager showAdIfAvailable onAdFailedToShowFullScreenContent error = "+adError.getMessage());

                            // A failed show goes through the same cleanup and prefetch as a
                            // dismissal, so callers see one outcome.
                            onAdDismissedFullScreenContent();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            AdCenterLog.info("adcenter  AppOpenAdsManager showAdIfAvailable onAdShowedFullScreenContent");

                            isShowingAd = true;
                            AdCenterManager.getInstance().setOpenAdShowing(true);
                        }
                    };

            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            if (currentActivity != null) {
                // Another component already has an open ad on screen; the callback is attached,
                // but this ad stays cached.
                if (AdCenterManager.getInstance().isOpenAdShowing()) {
                    AdCenterLog.info("adcenter  AppOpenAdsManager showAdIfAvailable, FAILED, isOpenAdShowing=true");
                    return;
                }
                // The flag is set before show(), so callers in the meantime see the slot as taken
                // even before onAdShowedFullScreenContent.
                AdCenterManager.getInstance().setOpenAdShowing(true);
                if (AdCenterManager.getInstance().isHotIn()) {
                    AdCenterManager.getInstance().setHotInAdShowed(true);
                }
                AdCenterLog.info("adcenter  AppOpenAdsManager showAdIfAvailable, show AppOpenAd SUCCESS");

                appOpenAd.show(currentActivity);
            } else {
                AdCenterLog.info("adcenter  AppOpenAdsManager showAdIfAvailable FAILED, currentActivity is null");
                // Without an activity the ad cannot be shown, so the listener gets
                // onFinished(false) and the flow ends.
                if (closeListener != null) {
                    canShowAd = false;
                    handler.removeCallbacksAndMessages(null);
                    closeListener.onFinished(false);
                }
            }
        } else {
            // With no usable ad: calls from outside a load start a fetch, and calls from a load
            // path stop here.
            if (!isFromLoad) {
                AdCenterLog.info("adcenter  AppOpenAdsManager showAdIfAvailable isFromLoad  false");
                fetchAd(isNeedShow);
            } else {
                AdCenterLog.info("adcenter  AppOpenAdsManager showAdIfAvailable isFromLoad  true");
            }
        }


    }

    /**
     * Entry point for a show flow: an empty idList falls back at once. Otherwise it resets the
     * activity, listener and gate, refills the queue, and tries a show with isFromLoad false, so a
     * missing ad starts a fetch.
     */
    public void startOpenAds(Activity activity, boolean isNeedShow, long timeout, AppOpenAdsCallback closeListener) {
        AdCenterLog.info("adcenter  AppOpenAdsManager  startOpenAds  isNeedShow = "+isNeedShow);
        AdCenterLog.info("adcenter  AppOpenAdsManager  startOpenAds  idList size= "+idList.size());
        if (CollectionUtils.isEmpty(idList)) {
            AdCenterManager.getInstance().loadNextInterstitial(isNeedShow);
            return;
        }
        AdCenterLog.info("adcenter  AppOpenAdsManager  startOpenAds  activity = "+activity);
        currentActivity = activity;
        this.timeout = timeout;
        this.closeListener = closeListener;
        canShowAd = true;
        AdCenterLog.info("adcenter  AppOpenAdsManager  startOpenAds  start");

        loadIdList.clear();
        loadIdList.addAll(idList);

        showAdIfAvailable(isNeedShow, false );
    }

    /**
     * Has no effect while an ad is on screen. Otherwise it empties the queue and turns off
     * showing, so an in-flight load hits the canShowAd gate and the next fetchAd takes the
     * fallback path.
     */
    public void onTimeout() {
        if (!isShowingAd) {
            AdCenterLog.info("adcenter  AppOpenAdsManager timeOutDo");

            loadIdList.clear();
            canShowAd = false;
        }

    }

    /**
     * onFinished(true) follows a dismissal or a failed show; onFinished(false) means no activity
     * was available to show in.
     */
    public interface AppOpenAdsCallback {

        void onFinished(boolean isSuccess);
    }

}

/*
 * Singleton that loads and shows Google Mobile Ads app-open ads, trying registered ad unit ids in
 * order until one loads. Ids added with addAppOpenId are copied into pendingIds on each
 * showAdWithTimeout call and on each later foreground, and fetchAd consumes them one per load
 * attempt. A failed load retries with the next id, and an empty queue ends the attempt through the
 * close callback. init must run first, because it stores the Application used for loading and
 * registers the process-lifecycle observer. showAdWithTimeout also posts a timer that ends the
 * attempt if no ad is on screen when the limit passes, and isEnabled gates every show.
 */
package com.evvedor.slideshow.ad.google.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.evvedor.slideshow.util.DebugLog;
import app.util2.AppPrefs;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AppOpenAdsManager  {

    private static AppOpenAdsManager instance;
    /**
     * Static and shared by all callers: set true in onAdShowedFullScreenContent and false on
     * dismiss, so showAdIfAvailable and the timeout runnable can tell that an ad is on screen.
     */
    private static boolean isShowingAd = false;

    private AppOpenAd appOpenAd = null;
    /**
     * Wall-clock milliseconds at the last successful load; isAdFresh measures the ad's age from
     * here.
     */
    private long loadedTime = 0;
    private Activity currentActivity = null;
    private Application application;
    /**
     * Start time of the last fetch that passed the 200 ms throttle; retryFetch zeroes it so a
     * failure retry is never dropped.
     */
    private long lastFetchTime;
    /**
     * The full registered list, in the order the ids were added and never consumed; duplicates are
     * kept and get one attempt each.
     */
    private List<String> appOpenIds = new ArrayList<>();
    /**
     * Working queue refilled from appOpenIds and consumed from the front by fetchAd.
     */
    private List<String> pendingIds = new ArrayList<>();
    private String appOpenId;
    /**
     * Set on process ON_CREATE and cleared by the first ON_START, so the launch itself never
     * triggers a show from the observer.
     */
    private boolean isNeedShowOnCreate = false;
    /**
     * One-shot flag: when true, the next foreground skips showing and resets it to false.
     */
    private boolean isIgnoreLoad = false;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private CloseCallback closeCallback;
    private long timeLimit;
    /**
     * Gates showAdIfAvailable; cleared on background, destroy, close and timeout, and set again by
     * init, showAdWithTimeout and later foregrounds.
     */
    private boolean isEnabled = false;
    /**
     * Runs the timeout on the main thread; removeCallbacksAndMessages(null) cancels a pending
     * timeout when an attempt ends another way.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Age is now minus loadedTime, compared strictly against hours × 3,600,000 ms. With hours = 4
     * the limit is 14,400,000 ms, so an ad loaded 3 h 59 min ago is fresh and one loaded exactly 4
     * h ago is not.
     */
    private boolean isAdFresh(long hours) {
        long dateDifference = (new Date()).getTime() - this.loadedTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * hours));
    }

    /**
     * Creates and returns ad request.
     */
    private AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Lazily creates the shared instance; synchronized, so concurrent first calls receive the same
     * object.
     */
    public static synchronized AppOpenAdsManager getInstance() {
        if (instance == null) {
            instance = new AppOpenAdsManager();
        }
        return instance;
    }

    /**
     * Without the reset, a retry that comes back within 200 ms of the failed attempt would hit the
     * throttle and stop the id chain.
     */
    private void retryFetch(boolean isNeedShow) {
        lastFetchTime = 0;
        fetchAd(isNeedShow);
    }

    /**
     * Returns this so registrations can be chained; the order of the calls is the order in which
     * the ids are tried.
     */
    public AppOpenAdsManager addAppOpenId(String id) {
        this.appOpenIds.add(id);
        return this;
    }

    /**
     * A timeout already posted by showAdWithTimeout holds its own reference to the callback and is
     * not cancelled here.
     */
    public void release() {
        this.closeCallback = null;
        currentActivity = null;
    }



    /**
     * Request an ad.
     */
    public void fetchAd(boolean isNeedShow) {

        // An empty queue means every queued id has been tried, or none was queued. The timer is
        // cancelled and showing is disabled, so a later load cannot pop up. The close callback is
        // then notified.
        if (app.ads.log.CollectionUtils.isEmpty(pendingIds)){
            DebugLog.log("AppOpenAdsManager all openad load failed");
            handler.removeCallbacksAndMessages(null);
            isEnabled = false;
            if (closeCallback != null){
                closeCallback.onClosed();
            }
            return;
        }

        // Calls within 200 ms of the previous one are dropped; retries from onAdFailedToLoad are
        // not throttled.
        if (System.currentTimeMillis() - lastFetchTime < 200) {
            DebugLog.log("AppOpenAdsManager frequent fetchAd return");
            return;
        }

        lastFetchTime = System.currentTimeMillis();

        DebugLog.log("AppOpenAdsManager fetchAd start " + " isNeedShow = " + isNeedShow);
        // Have unused ad, no need to fetch another.
        if (isAdAvailable()) {
            DebugLog.log("AppOpenAdsManager fetchAd start " + " isAdAvailable = true, return");
            return;
        }

        // Each id gets exactly one attempt per refill of the queue, because ids are consumed only
        // here.
        appOpenId = pendingIds.remove(0);
        DebugLog.log("AppOpenAdsManager fetchAd appOpenId = " + appOpenId);

        // The callback captures isNeedShow, so a chain of retries keeps the intent of the first
        // call.
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    /**
                     * Called when an app open ad has loaded.
                     *
                     * @param ad the loaded app open ad.
                     */
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {

                        DebugLog.log("AppOpenAdsManager fetchAd onAdLoaded start");
                        // The new ad replaces any stale one, and loadedTime restarts the four-hour
                        // freshness window.
                        appOpenAd = ad;
                        loadedTime = (new Date()).getTime();
                        DebugLog.log("AppOpenAdsManager fetchAd onAdLoaded isNeedShow="+isNeedShow);
                        if (isNeedShow){
                            // Passing isFromLoad = true stops showAdIfAvailable from fetching
                            // again if it cannot show, which would otherwise loop back into
                            // loading.
                            showAdIfAvailable(true,true);
                        }
                    }

                    /**
                     * Called when an app open ad has failed to load.
                     *
                     * @param loadAdError the error.
                     */
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        DebugLog.log("AppOpenAdsManager fetchAd onAdFailedToLoad error = "+loadAdError.getMessage());
                        // Try the next pending id.
                        retryFetch(isNeedShow);
                    }
                };
        AdRequest request = createAdRequest();
        // Loads with the Application stored by init, so calling fetchAd before init passes a null
        // context.
        AppOpenAd.load(
                application, appOpenId, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    /**
     * Each call adds another observer to the process lifecycle, and the method returns this for
     * chaining.
     */
    public AppOpenAdsManager init(Application application) {
        this.isEnabled = true;
        this.application = application;
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleObserver() {

            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            private void onAppBackground() {
                DebugLog.log("AppOpenAdsManager ProcessLifecycleOwner onAppBackground");
                // Backgrounding disables showing, so a load that finishes while the app is hidden
                // only caches the ad.
                if (isEnabled){
                    isEnabled = false;
                }
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
            private void onAppCreate() {
                DebugLog.log("AppOpenAdsManager ProcessLifecycleOwner onAppCreate");
                // ON_CREATE is delivered once per process, which marks the first ON_START as the
                // launch.
                isNeedShowOnCreate = true;

            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            private void onAppDestory() {
                DebugLog.log("AppOpenAdsManager ProcessLifecycleOwner onAppDestory");
                if (isEnabled){
                    isEnabled = false;
                }

            }

            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            private void onAppForeground() {

                DebugLog.log("AppOpenAdsManager ProcessLifecycleOwner onAppForeground "+" isIgnoreLoad = " + isIgnoreLoad);

                // VIP users get no app-open ad on any foreground, and no flags change.
                if (AppPrefs.getInstance().isVip()){
                    DebugLog.log("AppOpenAdsManager ProcessLifecycleOwner onAppForeground "+" isVip return ");
                    return;
                }

                if (isNeedShowOnCreate){
                    isNeedShowOnCreate = false;// 第 1 次，忽略启动
                    setIgnoreLoad(false);
                } else {
                    // Later foregrounds either consume the one-shot ignore flag or re-enable
                    // showing, refill the queue and try to show.
                    if (!isIgnoreLoad()){

                        isEnabled = true;
                        pendingIds.clear();
                        pendingIds.addAll(appOpenIds);
                        // isNeedShow is false, so a missing ad is only fetched and cached for the
                        // next foreground, not shown now.
                        showAdIfAvailable(false,false);
                    } else {
                        setIgnoreLoad(false);
                    }
                }

            }
        });
        return this;
    }

    /**
     * Check if ad exists and can be shown.
     */
    public boolean isAdAvailable() {
        // Available means loaded and younger than 4 hours.
        return appOpenAd != null && isAdFresh(4l);
    }

    public boolean isIgnoreLoad() {
        return isIgnoreLoad;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    public void setIgnoreLoad(boolean ignoreLoad) {
        isIgnoreLoad = ignoreLoad;
    }

    /**
     * Shows the ad if one isn't already showing.
     */
    public void showAdIfAvailable(boolean isNeedShow,boolean isFromLoad) {
        // isNeedShow is forwarded to fetchAd when no ad is ready. isFromLoad = true suppresses
        // that fetch.
        DebugLog.log("AppOpenAdsManager showAdIfAvailable start isShowingAd=" + isShowingAd + ",isAdAvailable()=" + isAdAvailable());

        // When disabled, nothing happens: no show and no fetch.
        if (!isEnabled){
            return;
        }

        // If the app open ad is already showing, do not show the ad again.
        if (!isShowingAd && isAdAvailable()) {
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when fullscreen content is dismissed.
                            // Set the reference to null so isAdAvailable() returns false.
                            DebugLog.log("AppOpenAdsManager showAdIfAvailable onAdDismissedFullScreenContent start");
                            // Clearing the ad makes isAdAvailable false so the next fetch is not
                            // skipped.
                            AppOpenAdsManager.this.appOpenAd = null;
                            isShowingAd = false;

                            // A waiting close callback is notified exactly once here, after its
                            // timer is cancelled, and is then dropped.
                            if (closeCallback != null){
                                isEnabled = false;
                                handler.removeCallbacksAndMessages(null);
                                closeCallback.onClosed();
                                closeCallback = null;
                                DebugLog.log("AppOpenAdsManager showAdIfAvailable closeAds end");
                            }

                            // Prefetches with isNeedShow = false, so the next ad is cached without
                            // showing. An empty queue only disables showing, since the callback is
                            // already null.
                            fetchAd(false);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Called when fullscreen content failed to show.
                            DebugLog.log("AppOpenAdsManager showAdIfAvailable onAdFailedToShowFullScreenContent error = " + adError.getMessage());

                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when fullscreen content is shown.
                            DebugLog.log("AppOpenAdsManager showAdIfAvailable onAdShowedFullScreenContent");
                            // The timeout runnable checks this flag, so once an ad is on screen
                            // the attempt is closed on dismiss instead of at the time limit.
                            isShowingAd = true;
                        }
                    };
            // The callback must be attached before show so the dismiss and showed events reach
            // this manager.
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            // Without an activity the ad stays cached, and a waiting close callback ends the
            // attempt at once.
            if (currentActivity != null){
                appOpenAd.show(currentActivity);
            } else {
                if (closeCallback != null){
                    isEnabled = false;
                    handler.removeCallbacksAndMessages(null);
                    closeCallback.onClosed();
                    closeCallback = null;
                    DebugLog.log("AppOpenAdsManager showAdIfAvailable currentActivity is null");
                }
            }
        } else {
            // A call that did not come from a load fetches now. A call from a load stops here to
            // avoid a load/show loop.
            if (!isFromLoad){
                DebugLog.log("AppOpenAdsManager showAdIfAvailable isFromLoad  false");
                fetchAd(isNeedShow);
            } else {
                DebugLog.log("AppOpenAdsManager showAdIfAvailable isFromLoad  true");
            }
        }
    }

    public interface CloseCallback{
        void onClosed();
    }

    /**
     * Returns without calling closeCallback when no ids are registered. Otherwise it refills the
     * queue, shows a cached ad or fetches one, and starts the timer.
     */
    public void showAdWithTimeout(Activity activity, boolean isNeedShow, long timeAdShowLimit, CloseCallback closeCallback){
        if (app.ads.log.CollectionUtils.isEmpty(this.appOpenIds)){
            return;
        }

        this.pendingIds.clear();
        this.pendingIds.addAll(this.appOpenIds);

        this.currentActivity = activity;
        this.timeLimit = timeAdShowLimit;
        this.closeCallback = closeCallback;
        this.isEnabled = true;
        showAdIfAvailable(isNeedShow,false);

        // If the limit is 3000 and the load takes 5000 ms, the close fires at 3000 and showing is
        // disabled. When the ad arrives, showAdIfAvailable then returns early and the ad stays
        // cached.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isShowingAd){
                    if (closeCallback != null){
                        DebugLog.log("AppOpenAdsManager time arrive timeAdShowLimit = " + timeAdShowLimit);
                        // Emptying the queue ends any retry chain that is still running.
                        pendingIds.clear();
                        isEnabled = false;
                        // The field is cleared only if no newer showAdWithTimeout call has
                        // replaced the callback, so a later attempt's callback survives.
                        if (AppOpenAdsManager.this.closeCallback == closeCallback){
                            AppOpenAdsManager.this.closeCallback = null;
                        }
                        closeCallback.onClosed();
                    }
                }
            }
        }, this.timeLimit);
    }
}

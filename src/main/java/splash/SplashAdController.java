/*
 * Runs the splash screen flow. start records the first-open time and may start the limited-time
 * offer countdown, then kicks off an asynchronous remote config fetch. After that it either sends
 * VIP users to the main screen after one second or loads the splash ads. Ad state is shared
 * through flags on the AdCenterManager singleton (open ad showing, in main, hot-in ad shown),
 * which loadSplashAd resets, the native-ad callbacks set, and openMainScreen checks. Navigation
 * can be reached from the hot-start ad callback, the VIP delay, or scheduleTimer's timer, and the
 * remote config results only update preferences, never the navigation.
 */
package splash;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.SPStaticUtils;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.evvedor.slideshow.SlideshowApplication;
import com.evvedor.slideshow.ad.ad.AdPlaceType;
import com.evvedor.slideshow.main.MainActivity;
import com.evvedor.slideshow.vip.LimitTimeOfferTimer;
import com.vt.lib.adcenter.AdCenterManager;

import app.ad.AdInitializer;
import app.ads.AppOpenAdsManager;
import app.prefs.PrefValue;
import app.util2.AppPrefs;
import app.util2.AppPreferences;
import app.util2.Log2;

import config.AppConfig;

import config.Constants;

import app.host.HostFragment;

import tracking.EventTracker;

import java.util.Timer;
import java.util.TimerTask;

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

/**
 * 开屏广告控制器
 * 负责管理开屏广告的加载、显示和自动跳转逻辑
 */
public class SplashAdController {
    
    private HostFragment activityHost;
    /**
     * Bound to the main looper so that the delayed VIP navigation and the timer callback run
     * navigation and view work on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Assigned in initRemoteConfig before the fetch is started, and read again in
     * onRemoteConfigFetched.
     */
    private FirebaseRemoteConfig remoteConfig;
    /**
     * True only while this controller's splash native ad is shown. It lets openMainScreen proceed
     * even though the open-ad flag is set.
     */
    private boolean adShowing = false;
    /**
     * Cleared in openMainScreen once the main screen starts, so a later loadSplashAd would pass null
     * to startInterOrOpenAds.
     */
    private AppOpenAdsManager.AppOpenAdsCallback adLoadCallback = this::onHotStartAdResult;

    /**
     * 构造函数
     * @param activity 开屏页宿主
     */
    public SplashAdController(HostFragment activity) {
        this.activityHost = activity;
    }

    //(h * m * s * m) 3h
    int showIntervalMs = 1000 * 60 * 60 * 3;
    /**
     * Set by recordFirstOpen to whether no first-open time was stored before this launch.
     */
    boolean firstOpen = false;
    private long coldStartWindowMs = 24 * 60 * 60 * 1000L;
    /**
     * Only scheduleTimer creates a timer; cancelTimer and scheduleTimer cancel it and clear the
     * field.
     */
    private Timer timer = null;
    
    private int getShowIntervalMs() {
        return showIntervalMs;
    }
    
    
    /**
     * 跳转到主界面
     * 在广告逻辑结束或无广告时调用
     */
    private void openMainScreen() {
        // If the host, its activity, or a finishing activity is found, the call does nothing, so
        // late callbacks after the screen closes have no effect.
        if (activityHost != null && activityHost.getActivity() != null
                && !activityHost.getActivity().isFinishing()) {
            // Navigation waits while some other open ad is showing. It goes ahead anyway when the
            // ad on screen is this controller's own splash native ad.
            if (!AdCenterManager.getInstance().isOpenAdShowing() || adShowing) {
                // 标记广告显示位置为主界面（从开屏跳转到主界面）
                AdCenterManager.getInstance().setInMain(true);
                // 重置插屏展示状态标志（从开屏跳转到主界面）
                AdCenterManager.getInstance().resetInterstitial();
                adLoadCallback = null;
                MainActivity.start(activityHost.getActivity());
                activityHost.getActivity().overridePendingTransition(
                        android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }
    }
    
    /**
     * 加载开屏广告和原生广告
     */
    private void loadSplashAd() {
        // Requires activityHost and its activity to be non-null, since both are dereferenced here
        // without a check.
        AdInitializer.loadSplashAd(activityHost.getActivity());
        PrefValue<Boolean> firstIn = new AppPreferences(SlideshowApplication.getAppContext()).getFirstIn();
        firstIn.get().booleanValue();
        // Every splash load clears the first-in preference.
        firstIn.set(false);

        // Each load starts from a known state: no ad showing, not in main, no hot-in ad shown, and
        // open ads persistent.
        adShowing = false;
        AdCenterManager.getInstance().setOpenAdShowing(false);
        AdCenterManager.getInstance().setInMain(false);
        AdCenterManager.getInstance().setHotInAdShowed(false);
        AdCenterManager.getInstance().setOpenAdsPersistent(true);
        // When no native ad is due, the else branch applies the same visibility as a failed load
        // right away.
        if (AdInitializer.isSplashNativeAdDue()) {
            Log2.d("splash page native ad, load");
            AdCenterManager.getInstance().loadNativeAdWithCallback(AdPlaceType.SPLASH.getType(),
                    activityHost.getActivity().findViewById(2131361890), new AdCenterManager.NativeLayoutListener() {
                        @Override
                        public void onNativeLayoutLoaded(LinearLayout loadedNativeAdLayout) {
                            Log2.d("splash page native ad, loadSuccess");
                            // Drops a load that arrives after the screen started closing or after
                            // navigation already moved to main.
                            if (activityHost == null || activityHost.getActivity().isFinishing()
                                    || AdCenterManager.getInstance().isInMain()) {
                                Log2.d("splash page native ad, isFinishing or isInMain");
                                return;
                            }
                            if (AdCenterManager.getInstance().isOpenAdShowing()) {
                                Log2.d("splash page native ad, not need to show, showedAppOpenAd is true");
                                return;
                            }
                            // On a hot start, at most one splash ad is shown, and setHotInAdShowed
                            // below records that it has been.
                            if (AdCenterManager.getInstance().isHotIn() && AdCenterManager.getInstance().isHotInAdShowed()) {
                                Log2.d("splash page native ad, not need to show, isHotIn=true, isHotInAdShowed=true");
                                return;
                            }
                            // Marking the open ad as showing before revealing the view also lets
                            // openMainScreen accept navigation through adShowing.
                            adShowing = true;
                            AdCenterManager.getInstance().setOpenAdShowing(true);
                            if (AdCenterManager.getInstance().isHotIn()) {
                                AdCenterManager.getInstance().setHotInAdShowed(true);
                            }
                            // The view passed to loadNativeAdWithCallback is made visible and the
                            // other view is hidden; the failure path and the not-due path reverse
                            // this.
                            activityHost.getActivity().findViewById(2131361890).setVisibility(View.VISIBLE);
                            activityHost.getActivity().findViewById(2131361893).setVisibility(View.GONE);
                            Log2.d("splash page native ad, show");
                        }

                        @Override
                        public void onNativeLayoutFailed(LinearLayout loadedNativeAdLayout) {
                            Log2.d("splash page native ad, loadFail");
                            // Clearing the flag makes openMainScreen defer to the global open-ad
                            // flag again.
                            adShowing = false;
                            if (activityHost == null || activityHost.getActivity().isFinishing()) {
                                return;
                            }
                            activityHost.getActivity().findViewById(2131361890).setVisibility(View.GONE);
                            activityHost.getActivity().findViewById(2131361893).setVisibility(View.VISIBLE);
                        }
                    });
        } else {
            adShowing = false;
            activityHost.getActivity().findViewById(2131361890).setVisibility(View.GONE);
            activityHost.getActivity().findViewById(2131361893).setVisibility(View.VISIBLE);
        }
        // The hot-start duration is used when the app came back from the background; otherwise the
        // cold-start splash duration is used.
        long adTimeMillis = AdInitializer.isAppInBackground
                ? AdInitializer.getSplashHotInMillis()
                : AdInitializer.getSplashActDurationMillis();
        // Passes the current callback. That is onHotStartAdResult unless openMainScreen has
        // already run and set it to null.
        AdCenterManager.getInstance().startInterOrOpenAds(activityHost.getActivity(), adTimeMillis, adLoadCallback);
    }

    /**
     * 初始化Remote Config
     */
    private void initRemoteConfig() {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // The minimum fetch interval comes from Constants, and the defaults come from a resource.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(Constants.REMOTE_CONFIG_FETCH_INTERVAL)
                .build();
        remoteConfig.setConfigSettingsAsync(configSettings);
        remoteConfig.setDefaultsAsync(2132082694);
        // Settings and defaults are applied asynchronously, and the fetch is started without
        // waiting for either.
        fetchRemoteConfig();
    }

    private void onRemoteConfigFetched(Task task) {
        // On a failed fetch, every preference below keeps its earlier value.
        if (task.isSuccessful()) {
            AdInitializer.applyRemoteConfig(remoteConfig);
            AppPrefs.getInstance().setUnlockProRewardedAd(remoteConfig.getString("mvm_unlock_pro_rewarded_ad"));
            AppPrefs.getInstance().setUnlockProRewardedAdBlackList(remoteConfig.getString("mvm_unlock_pro_rewarded_ad_black_list"));
            AppPrefs.getInstance().setMvmBytePlus(remoteConfig.getBoolean("mvm_byteplus"));
            EventTracker.getInstance().setBytePlusEnabled(AppPrefs.getInstance().isMvmBytePlus());
            AppPrefs.getInstance().setMvmVipFlag(remoteConfig.getLong("mvm_vip_flag"));
            AppPrefs.getInstance().setConfigAppVersionUpgrade(remoteConfig.getString("app_version_upgrade"));
            AppPrefs.getInstance().setSearchEngineCore(remoteConfig.getBoolean("mvm_search_engine_core"));
            AppPrefs.getInstance().setSearchEngine30s(remoteConfig.getBoolean("mvm_search_engine_30s"));
            AppPrefs.getInstance().setSearchEnginePlus(remoteConfig.getBoolean("mvm_search_engine_plus"));
            // 新广告设计：1~100 的随机数不大于远程配置值时启用
            long enabledPercent = remoteConfig.getLong("mvm_addesign_new");
            // Math.random() is in [0, 1), so the draw is in [1, 101) and the cast gives 1..100.
            // With a configured value of 30, the design is enabled when the draw is 30 or less,
            // about 30% of the time. A value of 0 never enables it and 100 or more always does,
            // and a new draw is made on every successful fetch.
            long draw = (long) (Math.random() * 100 + 1);
            AppPrefs.getInstance().setAdDesignNew(enabledPercent >= draw);
        } else {
            Log2.d("remote config fetch failed");
        }
    }

    /**
     * 延迟后跳转
     */
    private void openMainScreenAfterDelay() {
        // Adds no delay of its own; the one-second delay comes from postDelayed in start.
        openMainScreen();
    }
    
    /**
     * 热启动广告结果回调
     */
    private void onHotStartAdResult(boolean isAdSuccess) {
        Log2.d("hot start isAdSuccess = " + isAdSuccess);
        // Navigates if the main screen has not been entered yet, or if the app came back from the
        // background, whether or not the ad succeeded.
        if (!AdCenterManager.getInstance().isInMain() || AdInitializer.isAppInBackground) {
            openMainScreen();
        }
    }

    private void recordFirstOpen() {
        long firstOpen = SPStaticUtils.getLong("first_open_time");
        // -1 is read as "no stored first-open time". The current time is then stored, so later
        // launches measure from this one.
        if (firstOpen == -1) {
            this.firstOpen = true;
            firstOpen = System.currentTimeMillis();
            SPStaticUtils.put("first_open_time", firstOpen);
        }
        else {
            this.firstOpen = false;
        }

        // For example, a first open 2 h ago gives diff 7,200,000 < 10,800,000, so a countdown of
        // 3,600,000 ms (1 h) starts. On the very first launch diff is about 0 and nearly the full
        // 3 h is used.
        long diffTime = System.currentTimeMillis() - firstOpen;
        boolean showPromotion = diffTime < getShowIntervalMs();
        // Users whose vipStatus is exactly "yes" get no countdown.
        if (showPromotion && !AppConfig.vipStatus.equals("yes")) {
            LimitTimeOfferTimer.getInstance().startCountdown(getShowIntervalMs() - diffTime);
        }
    }

    /**
     * 获取Remote Config数据
     */
    private void fetchRemoteConfig() {
        // The completion listener runs on both success and failure; onRemoteConfigFetched tells
        // them apart.
        remoteConfig.fetchAndActivate().addOnCompleteListener(this::onRemoteConfigFetched);
    }
    
    /**
     * 开始开屏广告流程
     */
    public void start() {
        // Recording the first open and starting remote config both happen before the VIP check, so
        // VIP users also get the countdown logic and a config fetch.
        recordFirstOpen();
        initRemoteConfig();
        if (AppPrefs.getInstance().isVip()) {
            // VIP用户：延迟1秒后直接进入主界面
            mainHandler.postDelayed(this::openMainScreenAfterDelay, 1000);
        } else {
            loadSplashAd();

        }
    }
    
    /**
     * 取消定时器
     */
    public void cancelTimer() {
        // Does nothing when no timer is pending.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
    
    public void scheduleTimer() {
        // Any earlier timer is cancelled first, so at most one navigation timer is pending.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        // One second longer than the splash duration, for example a duration of 3000 ms gives a
        // delay of 4000 ms.
        long delay = AdInitializer.getSplashActDurationMillis() + 1000L;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's own thread, so navigation is posted back to
                // the main handler.
                mainHandler.post(SplashAdController.this::openMainScreen);
            }
        }, delay);
    }
    
}

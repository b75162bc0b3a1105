/*
 * Sets up the ad layer when the app starts and answers timing questions about when each ad
 * placement may appear. init stores a first-open timestamp once, hooks activity and process
 * lifecycle events, then configures the shared AdCenterManager singleton. applyRemoteConfig later
 * copies Firebase Remote Config values into AppPrefs and AdPreferences and pushes two of them back
 * into the manager. Every is...Due check measures the time since that stored first-open timestamp
 * against a minutes threshold read from AdPreferences. If init has not stored the timestamp, the
 * getter's -1 makes the elapsed time roughly the whole current epoch time. The static
 * isAppInBackground flag is flipped only by the process lifecycle observer registered in init.
 */
package app.ad;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import adinfo.AdInfoConfig;

import app.adplacement.ActivityAdHelper;
import app.util2.AppPrefs;
import app.util2.AssetReader;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.evvedor.slideshow.R;
import com.vt.lib.adcenter.AdCenterManager;

import config.Constants;

public class AdInitializer {

    /**
     * Public and mutable. It becomes true after the process reports ON_PAUSE or ON_STOP and false
     * after ON_START or ON_RESUME. Nothing in this class reads it.
     */
    public static boolean isAppInBackground = false;

    /**
     * 初始化广告
     *
     * @param app
     */
    public static void init(Application app) {
        //广告第一次启动时间
        if (-1 == AdPreferences.getInstance().getFirstOpenTime()) {
            // Written only while the getter still returns its -1 default, so the first launch
            // fixes the reference point for isIntervalElapsed and later launches keep it.
            AdPreferences.getInstance().setFirstOpenTime(System.currentTimeMillis());
        }
        // Runs before any ad SDK is started because Android only accepts a WebView data directory
        // suffix before the process first uses a WebView.
        fixWebViewDataDirectorySuffix(app);
        //初始化广告里的activity生命周期回调处理
        AdCenterManager.getInstance().registerLifecycleCallbacks(app, activity -> trackActivity(activity));

        // ProcessLifecycleOwner reports the app as a whole, not single activities, so switching
        // between the app's own screens does not toggle the background flag here.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                onLifecycleEvent(source, event);
            }
        });
        AdCenterManager.getInstance().initAdMob(app);
        AdCenterManager.getInstance().setInitialized(false);
        // The bundled adcenter.json asset is read as one string and passed unparsed to the
        // manager's reward configuration.
        String adConfig = AssetReader.readAssetAsString(app, "adcenter.json");
        AdCenterManager.getInstance().applyRewardConfig(adConfig);
        // Set again in applyRemoteConfig, so a call there reapplies whatever isAdDesignNew returns
        // at that time.
        AdCenterManager.getInstance().setAheadLoadEnabled(AppPrefs.getInstance().isAdDesignNew());

        AdCenterManager.getInstance().buildNativeLoaders();
        AdCenterManager.getInstance().setAdLayoutType(3);
        // The launcher icon and app name reach the manager through this AdInfoConfig object.
        AdInfoConfig adInfoConfig = new AdInfoConfig();
        adInfoConfig.setIconResId(R.mipmap.ic_launcher);
        adInfoConfig.setAppName(app.getResources().getString(R.string.app_name));
        AdCenterManager.getInstance().setAdInfoListener(adInfoConfig);
        // App-open ads start enabled and rewarded ads start disabled. Later, only the
        // reward-interstitial flag is changed by applyRemoteConfig.
        AdCenterManager.getInstance().setAppOpenAdsEnabled(true);
        AdCenterManager.getInstance().setPrepareCountdownSeconds(3);
        AdCenterManager.getInstance().setTimeoutSeconds(200L);
        AdCenterManager.getInstance().setRewardedAdLimit(200L);
        AdCenterManager.getInstance().setRewardedAdEnabled(false);
    }

    /**
     * Starts the ad networks that need the launch activity: AppLovin (the splash calls this before
     * its open/interstitial waterfall).
     */
    public static void loadSplashAd(Activity activity) {
        // No ad is requested here; the activity is only forwarded to initApplovin so the SDK can
        // start.
        initApplovin(activity);
    }

    /**
     * Whether the home menu may gate its actions behind an ad: the main-entrance ad time since the
     * first open has been reached.
     */
    public static boolean isAdEnabled() {
        return isMainFuncAdDue();
    }

    public static void initApplovin(Activity activity) {
        if (Constants.DEBUG) {
            AdCenterManager.getInstance().initApplovin(activity, false);
        } else {
            AdCenterManager.getInstance().initApplovin(activity, false);
        }
    }

    public static void applyRemoteConfig(FirebaseRemoteConfig firebaseRemoteConfig) {
        // Each key is read with getBoolean or getLong, so a key missing from both remote and
        // in-app defaults yields false or 0 rather than failing.
        AppPrefs.getInstance().setShowPrepareActivity(firebaseRemoteConfig.getBoolean("mvm_client_show_prepareAd_act"));
        AppPrefs.getInstance().setMvmClientPreloadNativeAd(firebaseRemoteConfig.getBoolean("mvm_client_preload_nativead"));
        AppPrefs.getInstance().setFullscreenShowInterstitial(firebaseRemoteConfig.getBoolean("mvm_client_fullscreen_show_interstitial"));
        AppPrefs.getInstance().setClientShowAppOpenOnStart(firebaseRemoteConfig.getBoolean("mvm_client_show_appopen_onstart"));
        AppPrefs.getInstance().setMaxAppOpenAvailableShowDuration(firebaseRemoteConfig.getLong("max_appopen_available_show_duration"));
        AppPrefs.getInstance().setAdv3SplashActDuration(firebaseRemoteConfig.getLong("mvm_adv3_splash_act_duration"));
        AppPrefs.getInstance().setShowInterstitialPickPhotoPageClickNext(firebaseRemoteConfig.getBoolean("mvm_show_interstitial_pick_photo_page_clicknext"));
        AppPrefs.getInstance().setShowRewardInterstitial(firebaseRemoteConfig.getBoolean("mvm_show_rewardinterstitial"));
        // Must come after setShowRewardInterstitial, because it reads back the value just stored.
        // The minute values stored below are fetched with getLong and widen to float, so remote
        // thresholds are whole minutes. A remote -1 turns the matching check off in
        // isIntervalElapsed.
        AdCenterManager.getInstance().setRewardInterEnabled(AppPrefs.getInstance().isShowRewardInterstitial());
        //设置广告是否开启提前加载
        AdCenterManager.getInstance().setAheadLoadEnabled(AppPrefs.getInstance().isAdDesignNew());
        //开启musicvideo中 selectvideo 的 interstitial
        AppPrefs.getInstance().setMusicVideoSelectVideoShowInterstitial(firebaseRemoteConfig.getBoolean("mvm_musicvideo_selectvideo_show_Interstitial"));
        //设置广告启动页，开屏广告展示时间
        AdPreferences.getInstance().setSplashActDuration(firebaseRemoteConfig.getLong("AdManager_SplashActDuration"));
        //设置广告热启动展示时间
        AdPreferences.getInstance().setSplashHotInDuration(firebaseRemoteConfig.getLong("AdManager_SplashHotInDuration"));
        //设置广告启动页的原生广告显示分钟数
        AdPreferences.getInstance().setSplashNativeAdMins(firebaseRemoteConfig.getLong("AdManager_SplashPage_NativeAd_Mins"));
        //设置点击主页面功能入口之后，广告显示的分钟数
        AdPreferences.getInstance().setMainFuncEntranceShowMins(firebaseRemoteConfig.getLong("AdManager_MainFuncEntrance_StartShowAd_Mins"));
        //设置首页原生广告显示分钟数
        AdPreferences.getInstance().setMainPageNativeAdMins(firebaseRemoteConfig.getLong("AdManager_MainPage_NativeAd_Mins"));
        //设置想看到vip主页面 open app 多少分钟后
        AdPreferences.getInstance().setShowVipPageOpenAppMins(firebaseRemoteConfig.getLong("ShowVipPage_OpenApp_Mins"));
        //设置PickPhotoActivity的原生广告显示分钟数
        AdPreferences.getInstance().setPickPhotoNativeAdMins(firebaseRemoteConfig.getLong("AdManager_PickPhotoPage_Mins"));
    }

    public static boolean isMainPageNativeAdDue() {
        // With the 0.5 default, this becomes true 30000 ms after the first open.
        return isIntervalElapsed(AdPreferences.getInstance().getMainPageNativeAdMins());
    }

    /**
     * 判断启动页原生广告显示分钟数是否到达
     */
    public static boolean isSplashNativeAdDue() {
        // With the 0 default, this is true as soon as a first-open time exists, because any
        // elapsed time is at least 0.
        return isIntervalElapsed(AdPreferences.getInstance().getSplashNativeAdMins());
    }

    /**
     * 判断 点击主页面选择相册原生广告显示分钟数是否到达
     */
    public static boolean isPickPhotoNativeAdDue() {
        // The stored default of 1 minute makes this true 60000 ms after the first open.
        return isIntervalElapsed(AdPreferences.getInstance().getPickPhotoNativeAdMins());
    }

    private static void fixWebViewDataDirectorySuffix(Application app) {
        // Application.getProcessName only exists from API 28 (P), so older devices skip the suffix
        // entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            // Only the process whose name equals the package name gets the suffix. Any exception
            // is printed and swallowed so startup continues.
            if (app.getPackageName().equalsIgnoreCase(processName)) {
                try {
                    WebView.setDataDirectorySuffix(processName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 处理Activity生命周期回调
     *
     * @param activity
     */
    private static void trackActivity(Activity activity) {
        // Invoked through the callback handed to registerLifecycleCallbacks in init; which
        // activity event triggers it is decided by AdCenterManager.
        ActivityAdHelper.getInstance().loadAdsFor(activity);
    }

    /**
     * 处理应用生命周期事件
     *
     * @param source
     * @param event
     */
    private static void onLifecycleEvent(LifecycleOwner source, Lifecycle.Event event) {
        // ON_PAUSE also marks the app as backgrounded. ON_START and ON_RESUME both clear the
        // flag.
        switch (event) {
            // ON_CREATE, ON_DESTROY and ON_ANY fall through to default and leave the flag
            // unchanged.
            case ON_START:
            case ON_RESUME:
                handleOnStart();
                break;
            case ON_STOP:
            case ON_PAUSE:
                handleOnStop();
                break;
            default:
                break;
        }
    }

    /**
     * 处理应用进入后台的逻辑
     */
    private static void handleOnStop() {
        isAppInBackground = true;
    }

    /**
     * 处理应用回到前台的逻辑
     */
    private static void handleOnStart() {
        isAppInBackground = false;
    }

    /**
     * 判断主页面入口广告显示分钟数是否到达
     */
    public static boolean isMainFuncAdDue() {
        // With the 0.3 default, this is due 0.3 × 60 × 1000 = 18000 ms, that is 18 s, after the
        // first open.
        return isIntervalElapsed(AdPreferences.getInstance().getMainFuncEntranceShowMins());
    }

    /**
     * 判断距首次启动是否已过指定分钟数
     *
     * @param min 分钟数
     */
    private static boolean isIntervalElapsed(float min) {
        //判断为-1时，表示线上无此功能配置广告
        if (min == -1) return false;
        // Worked example: with min 0.5 and a first open at time T, 0.5 × 60000 = 30000, so the
        // method returns true once now ≥ T + 30000. The -1 comparison is exact because -1 converts
        // to float without rounding.
        return System.currentTimeMillis() - AdPreferences.getInstance().getFirstOpenTime() >= min * 60f * 1000f;
    }

    /**
     * 请求用户同意信息
     */
    public static void requestConsentInfo(Activity activity) {
        // Only forwards the activity; the consent request and its result are handled inside
        // AdCenterManager.
        AdCenterManager.getInstance().requestConsentInfo(activity);
    }

    /**
     * 开屏页面广告展示时间(毫秒）
     */
    public static long getSplashActDurationMillis() {
        // The stored value is in seconds. The default 8 gives 8000 ms, and a remote 0 gives 0.
        return AdPreferences.getInstance().getSplashActDuration() * 1000;
    }

    /**
     * 热启页面广告展示时间(毫秒）
     */
    public static long getSplashHotInMillis() {
        // The default 5 seconds gives 5000 ms.
        return AdPreferences.getInstance().getSplashHotInDuration() * 1000;
    }
}

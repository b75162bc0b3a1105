/*
 * Keeps ad timing settings in a private SharedPreferences file named "AdPreferences", behind a
 * lazily created singleton. The constructor takes its context from
 * SlideshowApplication.getAppContext, so getInstance must not run before that context exists.
 * Durations in seconds are stored as longs and minute thresholds as floats. Each float getter
 * recovers from a value of another type under its key by deleting the key and returning the
 * default. All writes use commit, which blocks until the value is written.
 */
package app.ad;

import android.content.Context;
import android.content.SharedPreferences;

import com.evvedor.slideshow.SlideshowApplication;

public class AdPreferences {

    /**
     * volatile lets the double-checked getInstance see a fully built instance from other threads.
     */
    private static volatile AdPreferences instance;
    /**
     * A static field assigned by the instance constructor. Since getInstance builds one instance,
     * it is set once and then shared by every method.
     */
    private static SharedPreferences preferences;

    private AdPreferences() {
        initPreferences(SlideshowApplication.getAppContext());
    }

    // 初始化SharedPreferences
    private void initPreferences(Context context) {
        preferences = context.getSharedPreferences("AdPreferences", Context.MODE_PRIVATE);
    }

    // 获取AdPreferences实例
    public static AdPreferences getInstance() {
        // The unlocked check skips synchronization after creation; the second check inside the
        // lock stops two threads that both saw null from building two instances.
        if (instance == null) { // 第一次检查
            synchronized (AdPreferences.class) { // 同步块
                if (instance == null) { // 第二次检查
                    instance = new AdPreferences();
                }
            }
        }
        return instance;
    }


    /**
     * 首次启动时间
     */
    public long getFirstOpenTime() {
        // -1 is the "never recorded" sentinel that AdInitializer.init tests before writing the
        // real time.
        return preferences.getLong("AdManager_FirstOpenTime", -1);
    }

    /**
     * 开屏广告展示时间
     */
    public long getSplashActDuration() {
        // Seconds; AdInitializer multiplies by 1000 for milliseconds.
        return preferences.getLong("AdManager_SplashActDuration", 8);
    }

    /**
     * 开屏广告展示时间
     */
    public long getSplashHotInDuration() {
        return preferences.getLong("AdManager_SplashHotInDuration", 5);
    }

    /**
     * 主功能入口广告的展示分钟数
     */
    public float getMainFuncEntranceShowMins() {
        try {
            // SharedPreferences.getFloat throws ClassCastException when the key holds another
            // type. The catch deletes the bad entry so later reads fall back to the 0.3 default.
            return preferences.getFloat("AdManager_MainFuncEntrance_StartShowAd_Mins", 0.3f);
        } catch (Exception e) {
            preferences.edit().remove("AdManager_MainFuncEntrance_StartShowAd_Mins").commit();
            return 0.3f;
        }
    }

    /**
     * 首页原生广告的展示分钟数
     */
    public float getMainPageNativeAdMins() {
        try {
            return preferences.getFloat("AdManager_MainPage_NativeAd_Mins", 0.5f);
        } catch (Exception e) {
            preferences.edit().remove("AdManager_MainPage_NativeAd_Mins").commit();
            return 0.5f;
        }
    }

    /**
     * PickPhotoActivity的原生广告,返回时间间隔
     */
    public float getPickPhotoNativeAdMins() {
        try {
            // The stored key differs from the remote config key name, but this getter and its
            // setter use the same key, so they stay paired.
            return preferences.getFloat("AdManager_NativeAd_PickPhotoPage_Mins", 1f);
        } catch (Exception e) {
            preferences.edit().remove("AdManager_NativeAd_PickPhotoPage_Mins").commit();
            return 1f;
        }
    }

    /**
     * 启动页原生广告的展示分钟数
     */
    public float getSplashNativeAdMins() {
        try {
            // The 0 default makes the splash native ad due right after the first open.
            return preferences.getFloat("AdManager_SplashPage_NativeAd_Mins", 0f);
        } catch (Exception e) {
            preferences.edit().remove("AdManager_SplashPage_NativeAd_Mins").commit();
            return 0f;
        }
    }

    public void setFirstOpenTime(long firstOpenTime) {
        // commit writes synchronously on the calling thread. That is why the first-open time is on
        // disk before init continues.
        preferences.edit().putLong("AdManager_FirstOpenTime", firstOpenTime).commit();
    }

    /**
     * 设置想看到vip主页面 open app 多少分钟后
     *
     * @param mins
     */
    public void setShowVipPageOpenAppMins(long mins) {
        // Stored as a long under the same name as its remote config key.
        preferences.edit().putLong("ShowVipPage_OpenApp_Mins", mins).commit();
    }

    /**
     * 开屏广告展示时间
     *
     * @param seconds
     */
    public void setSplashActDuration(long seconds) {
        preferences.edit().putLong("AdManager_SplashActDuration", seconds).commit();
    }

    /**
     * 热启开屏广告展示时间
     *
     * @param seconds
     */
    public void setSplashHotInDuration(long seconds) {
        preferences.edit().putLong("AdManager_SplashHotInDuration", seconds).commit();
    }

    /**
     * 主功能入口的广告展示时间间隔
     *
     * @param mins
     */
    public void setMainFuncEntranceShowMins(float mins) {
        try {
            // The try mainly guards commit; a failure is printed and the previous value stays in
            // place.
            preferences.edit().putFloat("AdManager_MainFuncEntrance_StartShowAd_Mins", mins).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 首页原生广告  原生广告显示时间间隔
     *
     * @param mins
     */
    public void setMainPageNativeAdMins(float mins) {
        try {
            preferences.edit().putFloat("AdManager_MainPage_NativeAd_Mins", mins).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * PickPhotoActivity的原生广告,返回时间间隔
     */
    public void setPickPhotoNativeAdMins(float mins) {
        try {
            preferences.edit().putFloat("AdManager_NativeAd_PickPhotoPage_Mins", mins).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动页 原生广告  原生广告显示时间间隔
     *
     * @param min
     */
    public void setSplashNativeAdMins(float min) {
        try {
            preferences.edit().putFloat("AdManager_SplashPage_NativeAd_Mins", min).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

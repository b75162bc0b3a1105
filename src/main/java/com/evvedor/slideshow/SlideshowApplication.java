/*
 * Application subclass that sets up the app-wide services when the process starts.
 * attachBaseContext stores the instance so that the static getAppContext works. onCreate then runs
 * initComponents, which sets up analytics, image loading, ads, the database, the playback queue,
 * two download managers, a GIF library and an HTTP response cache, one after another. The static
 * appManager holds the PlaybackQueue built there for the rest of the app. The memory callbacks
 * pass on to Glide so that it shrinks its in-memory caches.
 */
package com.evvedor.slideshow;

import android.content.Context;
import android.net.http.HttpResponseCache;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.giphy.sdk.ui.Giphy;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tonyodev.fetch2core.Downloader;
import com.vt.lib.reporter.enumeration.PlatformType;

import app.prefs.PrefValue;

import e3.AnalyticsListener;
import e3.AnalyticsSdk;

import database.DatabaseManager;

import app.playback.PlaybackQueue;

import java.io.File;
import java.io.IOException;

import tracking.EventTracker;

import mg.AnalyticsConfig;

import app.ad.AdInitializer;

import org.json.JSONObject;

import app.util2.AppInfoUtils;
import app.util2.AppPreferences;
import app.util2.AppPrefs;
import app.util2.ErrorLogger;
import app.util2.FileUtils;
import app.util2.MediaDirs;
import app.util2.ThreadDispatcher;

import com.jeffmony.downloader.M3u8Config;
import com.jeffmony.downloader.M3u8TaskManager;

import com.tonyodev.fetch2.FetchConfiguration;
import com.tonyodev.fetch2okhttp.OkHttpDownloader;
import com.tonyodev.fetch2.Fetch;

import app.media.MediaPaths;

import zg.ErrorHandler;

public class SlideshowApplication extends MultiDexApplication {
    /**
     * Set in attachBaseContext before onCreate runs, so getAppContext throws NullPointerException
     * if it is called earlier.
     */
    private static SlideshowApplication instance;
    /**
     * Null until initComponents builds the queue during onCreate.
     */
    private static PlaybackQueue appManager;

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    /**
     * Runs only when the installed version code is greater than the stored one. For example,
     * stored 41 and current 42 clears; equal or lower does nothing. In that case it stores the new
     * code and then wipes Glide's disk cache and the asset directory on a worker thread.
     */
    private void clearCacheIfUpgraded() {
        int currentVersionCode = AppInfoUtils.getVersionCode();
        PrefValue<Integer> appVersionPref = new AppPreferences(getAppContext()).versionCodePref();
        int lastVersionCode = appVersionPref.get();
        if (currentVersionCode > lastVersionCode) {
            // The new code is saved before the cleanup runs, so a cleanup that throws is not
            // retried on the next launch.
            appVersionPref.set(currentVersionCode);
            ThreadDispatcher.postToWorker(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Glide's clearDiskCache is meant for a background thread, which is why
                        // this runs inside the posted Runnable.
                        Glide.get(getAppContext()).clearDiskCache();
                        File file = new File(MediaPaths.getAssetDir());
                        if (file.exists()) {
                            FileUtils.deleteRecursively(file);
                        }
                    } catch (Exception ex) {
                        ErrorLogger.log(ex);
                    }
                }
            });
        }
    }

    public static PlaybackQueue getAppManager() {
        return appManager;
    }

    /**
     * Each step runs in turn on the thread that calls onCreate. The PlaybackQueue is created only
     * after the database manager has been initialised.
     */
    private void initComponents() {
        MultiDex.install(this);
        initFirebase();
        initStartup();
        limitGlideMemory();
        clearCacheIfUpgraded();
        AdInitializer.init(this);
        initAnalytics();
        initErrorHandler();
        DatabaseManager.getInstance().init();
        appManager = new PlaybackQueue(this);
        initFetch();

        initM3u8Downloader();

        Giphy.INSTANCE.configure(this, "YOUR_GIPHY_API_KEY", false, null);

        // Installs a cache for URLConnection responses under cacheDir/svga-cache, capped at
        // 1024*1024*128 = 134,217,728 bytes.
        File cache = new File(this.getCacheDir(), "svga-cache");
        try {
            HttpResponseCache.install(cache, (1024 * 1024 * 128));
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void initFirebase() {
        // Creates the Firebase Analytics instance early; the result is not kept.
        FirebaseAnalytics.getInstance(this);
    }

    private void initAnalytics() {
        // The backend flag is read from the stored preferences and applied before init is called.
        EventTracker.getInstance().setUseBytePlus(AppPrefs.getInstance().isMvmBytePlus());
        String appId = "YOUR_APP_ID";
        String channel = "mvm_release";
        // Registers the tracker with two platform types and a config that carries the app id and
        // channel.
        EventTracker.getInstance().init(
                this,
                new AnalyticsConfig(appId, channel),
                PlatformType.PLATFORM_FIREBASE,
                PlatformType.PLATFORM_DATARANGERS
        );
        AnalyticsListener analyticsListener = new AnalyticsListener() {
            @Override
            public void onAbVidsChanged(String vids, String extVids) {

            }

            @Override
            public void onIdLoaded(String did, String iid, String ssid) {

            }

            @Override
            public void onRemoteConfigReceived(boolean changed, JSONObject config) {

            }

            @Override
            public void onRemoteIdReceived(boolean changed, String oldDid, String newDid, String oldIid, String newIid, String oldSsid, String newSsid) {

            }

            @Override
            public void onRemoteAbConfigReceived(boolean changed, JSONObject abConfig) {

            }
        };
        AnalyticsSdk.register(analyticsListener);
    }

    private void initFetch() {
        // Allows at most 3 downloads at once, retries when the network comes back, and uses the
        // OkHttp downloader in parallel mode.
        FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(this)
                .enableRetryOnNetworkGain(true)
                .setDownloadConcurrentLimit(3)
                .setHttpDownloader(new OkHttpDownloader(Downloader.FileDownloaderType.PARALLEL))
                .build();
        // Becomes the configuration Fetch uses for its default instance.
        Fetch.Impl.setDefaultInstanceConfiguration(fetchConfiguration);
    }

    private void initErrorHandler() {
        // Sends errors reported through ErrorHandler to ErrorLogger.
        ErrorHandler.getInstance().setListener(new ErrorHandler.Listener() {
            @Override
            public void onError(Exception e) {
                ErrorLogger.log(e);
            }
        });
    }

    private void limitGlideMemory() {
        // LOW makes Glide's memory cache and bitmap pool half their default size.
        Glide.get(getAppContext()).setMemoryCategory(MemoryCategory.LOW);
    }

    private void initM3u8Downloader() {
        // Both timeouts are 120 * 1000 = 120,000 ms, with 3 tasks at once. Certificate errors are
        // not ignored, segments are not merged, and files go under the music download directory.
        M3u8Config config = new M3u8TaskManager.Builder(this)
                .setCacheRoot(MediaDirs.getMusicDownloadDir())
                .setTimeOut(120 * 1000, 120 * 1000)
                .setConcurrentCount(3)
                .setIgnoreCertErrors(false)
                .setShouldM3U8Merged(false)
                .buildConfig();
        M3u8TaskManager.getInstance().initConfig(config);
    }

    private void initStartup() {
        // Called only to create the shared dispatcher; the return value is discarded.
        ThreadDispatcher.getShared();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // super runs first so the base context is attached before the instance is published.
        super.attachBaseContext(base);
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initComponents();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Drops all of Glide's in-memory caches when the system reports low memory.
        Glide.get(getAppContext()).clearMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Passes the trim level on so Glide trims its caches to match.
        Glide.get(getAppContext()).trimMemory(level);
    }
}

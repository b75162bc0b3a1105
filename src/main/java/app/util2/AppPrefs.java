/*
 * Persists app settings as separate keys in the default SharedPreferences, reached through a
 * lazily created singleton. Each setter writes one key with commit(), which stores synchronously
 * on the calling thread. Each getter reads the same key back with its own default, so setter and
 * getter pair only by key string. Every method first checks the shared static prefs field and
 * returns a fixed fallback when it is null, and those fallbacks do not always equal the stored
 * defaults. setVip also pushes the flag to AdCenterManager, and the template batch is stored as
 * Gson JSON.
 */
package app.util2;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.evvedor.slideshow.SlideshowApplication;
import com.vt.lib.adcenter.AdCenterManager;

import counter.TimedCount;

public class AppPrefs {
    /**
     * Static and assigned only by the private constructor, so it is set once the first getInstance
     * call has run; it holds whatever getDefaultSharedPreferences returned for the application
     * context.
     */
    private static SharedPreferences prefs;
    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile AppPrefs instance;

    /**
     * Reads the application context at construction time, so SlideshowApplication must already
     * hold it when getInstance is first called.
     */
    private AppPrefs() {
        prefs = PreferenceManager.getDefaultSharedPreferences(SlideshowApplication.getAppContext());
    }

    /**
     * Checks without locking for the fast path, then again inside the class lock, so two threads
     * racing on first use still create only one AppPrefs.
     */
    public static AppPrefs getInstance() {
        if (instance == null) {
            synchronized (AppPrefs.class) {
                if (instance == null) {
                    instance = new AppPrefs();
                }
            }
        }
        return instance;
    }
    /**
     * commit() returns whether the write succeeded; like every setter here, the result is dropped,
     * and a null prefs makes the call a silent no-op.
     */
    public void setAdDesignNew(boolean adDesignNew) {
        if (prefs != null) {
            prefs.edit().putBoolean("SP_KEY_ADDESIGN_NEW", adDesignNew).commit();
        }
    }

    public void setConfigUpgradeLastTime(long time) {
        if (prefs != null) {
            prefs.edit().putLong("SP_KEY_CONFIG_UPGRADE_LASTTIME", time).commit();
        }
    }

    public void setConfigAppVersionUpgrade(String config) {
        if (prefs != null) {
            prefs.edit().putString("SP_KEY_CONFIG_APP_VERSION_UPGRADE", config).commit();
        }
    }

    public void setClientShowAppOpenOnStart(boolean clientShowAppOpenOnStart) {
        if (prefs != null) {
            prefs.edit().putBoolean("SP_KEY_CLIENT_SHOW_APPOPEN_ONSTART", clientShowAppOpenOnStart).commit();
        }
    }

    public void setFullscreenShowInterstitial(boolean fullscreenShowInterstitial) {
        if (prefs != null) {
            prefs.edit().putBoolean("SP_KEY_FULLSCREEN_SHOW_INTERSTITIAL", fullscreenShowInterstitial).commit();
        }
    }

    public void setMvmClientPreloadNativeAd(boolean mvmClientPreloadNativeAd) {
        if (prefs != null) {
            prefs.edit().putBoolean("SP_KEY_MVM_CLIENT_PRELOAD_NATIVEAD", mvmClientPreloadNativeAd).commit();
        }
    }



    /**
     * The ad manager is told first, so it receives the new state even when prefs is null and
     * nothing is stored.
     */
    public void setVip(boolean isVip) {
        AdCenterManager.getInstance().setVip(isVip);
        if (prefs != null) {
            prefs.edit().putBoolean("SP_IS_VIP", isVip).commit();
        }
    }

    public void setLastShowEditMenuTime(long time) {
        if (prefs != null) {
            prefs.edit().putLong("SP_LAST_SHOW_EDITMENU_TIME", time).commit();
        }
    }



    public void setLocalNewCount(int count) {
        if (prefs != null) {
            prefs.edit().putInt("SP_KEY_LOCAL_NEW_COUNT", count).commit();
        }
    }

    public void setMaxAppOpenAvailableShowDuration(long maxAppOpenAvailableShowDuration) {
        if (prefs != null) {
            prefs.edit().putLong("SP_KEY_MAX_APPOPEN_AVAILABLE_SHOW_DURATION", maxAppOpenAvailableShowDuration).commit();
        }
    }

    public void setMusicVideoSelectVideoShowInterstitial(boolean musicVideoSelectVideoShowInterstitial) {
        if (prefs != null) {
            prefs.edit().putBoolean("SP_KEY_MUSICVIDEO_SELECTVIDEO_SHOW_INTERSTITIAL", musicVideoSelectVideoShowInterstitial).commit();
        }
    }

    public void setAdv3SplashActDuration(long adv3SplashActDuration) {
        if (prefs != null) {
            prefs.edit().putLong("SP_KEY_ADV3_SPLASH_ACT_DURATION", adv3SplashActDuration).commit();
        }
    }


    public void setMvmBytePlus(boolean mvmBytePlus) {
        if (prefs != null) {
            prefs.edit().putBoolean("SP_KEY_MVM_BYTEPLUS", mvmBytePlus).commit();
        }
    }

    /**
     * Stored as a long; getMvmVipFlag returns 2 when this key was never written.
     */
    public void setMvmVipFlag(long mvmVipFlag) {
        if (prefs != null) {
            prefs.edit().putLong("SP_KEY_MVM_VIP_FLAG", mvmVipFlag).commit();
        }
    }

    public void setReorderDate(String date) {
        if (prefs != null) {
            prefs.edit().putString("SP_KEY_REORDER_DATE", date).commit();
        }
    }

    public void setReorderDialogClose(boolean orderDialogClose) {
        if (prefs != null) {
            prefs.edit().putBoolean("SP_KEY_REORDER_DIALOG_CLOSE", orderDialogClose).commit();
        }
    }

    public void setSearchEngine30s(boolean isSearchEngine30s) {
        if (prefs != null) {
            prefs.edit().putBoolean("SP_KEY_SEARCH_ENGINE_30S", isSearchEngine30s).commit();
        }
    }

    public void setSearchEngineCore(boolean isSearchEngineCore) {
        if (prefs != null) {
            prefs.edit().putBoolean("SP_KEY_SEARCH_ENGINE_CORE", isSearchEngineCore).commit();
        }
    }

    public void setSearchEnginePlus(boolean isSearchEnginePlus) {
        if (prefs != null) {
            prefs.edit().putBoolean("SP_KEY_SEARCH_ENGINE_PLUS", isSearchEnginePlus).commit();
        }
    }

    public void setShowInterstitialPickPhotoPageClickNext(boolean show) {
        if (prefs != null) {
            prefs.edit().putBoolean("SP_KEY_SHOW_INTERSTITIAL_PICK_PHOTO_PAGE_CLICKNEXT", show).commit();
        }
    }

    public void setShowPrepareActivity(boolean showPrepareActivity) {
        if (prefs != null) {
            prefs.edit().putBoolean("SP_KEY_SHOW_PREPARE_ACTIVITY", showPrepareActivity).commit();
        }
    }

    public void setShowRewardInterstitial(boolean showRewardInterstitial) {
        if (prefs != null) {
            prefs.edit().putBoolean("SP_KEY_SHOW_REWARDINTERSTITIAL", showRewardInterstitial).commit();
        }
    }

    /**
     * Serializes with a fresh Gson; passing null stores the JSON text null, which getTemplateBatch
     * parses back to a null object rather than a new TimedCount.
     */
    public void setTemplateBatch(TimedCount batch) {
        if (prefs != null) {
            prefs.edit().putString("TEMPLATE_BATCH", new Gson().toJson(batch)).commit();
        }
    }

    public void setUnlockProRewardedAd(String unlockProRewardedAd) {
        if (prefs != null) {
            prefs.edit().putString("SP_KEY_MVM_UNLOCK_PRO_REWARDED_AD", unlockProRewardedAd).commit();
        }
    }

    public void setUnlockProRewardedAdBlackList(String unlockProRewardedAdBlackList) {
        if (prefs != null) {
            prefs.edit().putString("SP_KEY_MVM_UNLOCK_PRO_REWARDED_AD_BLACK_LIST", unlockProRewardedAdBlackList).commit();
        }
    }
    public void setMusicUseCount(int musicUseCount) {
        if (prefs != null) {
            prefs.edit().putInt("MUSIC_UES_COUNT", musicUseCount).commit();
        }
    }
    /**
     * getAccessToken returns an empty string until this has been called.
     */
    public void setAccessToken(String token) {
        if (prefs != null) {
            prefs.edit().putString("ACCESS_TOKEN", token).commit();
        }
    }

    /**
     * Returns 0 both when nothing was stored and when prefs is null, so callers cannot tell a
     * first run from a stored zero.
     */
    public long getConfigUpgradeLastTime() {
        if (prefs != null) {
            return prefs.getLong("SP_KEY_CONFIG_UPGRADE_LASTTIME", 0);
        }
        return 0;
    }

    /**
     * The literal "none" is the result both for a missing key and for a null prefs.
     */
    public String getConfigAppVersionUpgrade() {
        if (prefs != null) {
            return prefs.getString("SP_KEY_CONFIG_APP_VERSION_UPGRADE", "none");
        }
        return "none";
    }

    // Lazily creates and stores a random value in [0, 100)
    public int getAutoRenewRandom() {
        // -1 marks the unset state, and the generated value lies in 0..99, so it can never
        // collide. E.g. Math.random() of 0.4271 gives (int) 42.71 = 42, which is stored and
        // returned on every later call. A null prefs returns -1 and stores nothing.
        if (prefs != null) {
            int random = prefs.getInt("AUTO_RENEW_RANDOM", -1);
            if (random == -1) {
                random = (int) (Math.random() * 100);
                prefs.edit().putInt("AUTO_RENEW_RANDOM", random).commit();
            }
            return random;
        }
        return -1;
    }

    public long getLastShowEditMenuTime() {
        if (prefs != null) {
            return prefs.getLong("SP_LAST_SHOW_EDITMENU_TIME", 0);
        }
        return 0;
    }

    public int getLocalNewCount() {
        if (prefs != null) {
            return prefs.getInt("SP_KEY_LOCAL_NEW_COUNT", 0);
        }
        return 0;
    }

    public long getMvmVipFlag() {
        if (prefs != null) {
            return prefs.getLong("SP_KEY_MVM_VIP_FLAG", 2);
        }
        return 2;
    }

    public String getReorderDate() {
        if (prefs != null) {
            return prefs.getString("SP_KEY_REORDER_DATE", "");
        }
        return "";
    }

    /**
     * An absent or empty stored string yields a new TimedCount; otherwise the JSON is parsed back,
     * so a malformed stored string makes Gson throw here.
     */
    public TimedCount getTemplateBatch() {
        if (prefs != null) {
            String batchStr = prefs.getString("TEMPLATE_BATCH", "");
            if (TextUtils.isEmpty(batchStr)) {
                return new TimedCount();
            }
            return new Gson().fromJson(batchStr, TimedCount.class);
        }
        return new TimedCount();
    }



    /**
     * The default is a JSON object whose countries_black_list array has one entry; callers must
     * parse the returned string themselves.
     */
    public String getUnlockProRewardedAdBlackList() {
        if (prefs != null) {
            return prefs.getString("SP_KEY_MVM_UNLOCK_PRO_REWARDED_AD_BLACK_LIST", "{\"countries_black_list\":[\"US\"]}");
        }
        return "{\"countries_black_list\":[\"US\"]}";
    }

    public int getMusicUseCount() {
        if (prefs != null) {
            return prefs.getInt("MUSIC_UES_COUNT", 0);
        }
        return 0;
    }
    public boolean isAdDesignNew() {
        if (prefs != null) {

            return prefs.getBoolean("SP_KEY_ADDESIGN_NEW", false);
        }
        return false;
    }

    /**
     * A missing key reads as true, but a null prefs gives false;
     * isShowInterstitialPickPhotoPageClickNext and isSearchEngineCore follow the same split.
     */
    public boolean isMusicVideoSelectVideoShowInterstitial() {
        if (prefs != null) {
            return prefs.getBoolean("SP_KEY_MUSICVIDEO_SELECTVIDEO_SHOW_INTERSTITIAL", true);
        }
        return false;
    }

    public boolean isMvmBytePlus() {
        if (prefs != null) {
            return prefs.getBoolean("SP_KEY_MVM_BYTEPLUS", false);
        }
        return false;
    }

    /**
     * No setter in this class writes this key, so through AppPrefs it reads as true.
     */
    public boolean isPhotoSelectPageFixedNative() {
        if (prefs != null) {
            return prefs.getBoolean("SP_KEY_PHOTOSELECTPAGE_FIXED_NATIVE", true);
        }
        return true;
    }

    public boolean isMvmClientPreloadNativeAd() {
        if (prefs != null) {
            return prefs.getBoolean("SP_KEY_MVM_CLIENT_PRELOAD_NATIVEAD", false);
        }
        return false;
    }

    /**
     * The reverse split: a missing key reads false, but a null prefs reports true.
     */
    public boolean isReorderDialogClose() {
        if (prefs != null) {
            return prefs.getBoolean("SP_KEY_REORDER_DIALOG_CLOSE", false);
        }
        return true;
    }

    /**
     * True both for a missing key and for a null prefs, as with isSearchEnginePlus and
     * isShowRewardInterstitial.
     */
    public boolean isSearchEngine30s() {
        if (prefs != null) {
            return prefs.getBoolean("SP_KEY_SEARCH_ENGINE_30S", true);
        }
        return true;
    }

    public boolean isSearchEngineCore() {
        if (prefs != null) {
            return prefs.getBoolean("SP_KEY_SEARCH_ENGINE_CORE", true);
        }
        return false;
    }

    public boolean isSearchEnginePlus() {
        if (prefs != null) {
            return prefs.getBoolean("SP_KEY_SEARCH_ENGINE_PLUS", true);
        }
        return true;
    }

    public boolean isShowInterstitialPickPhotoPageClickNext() {
        if (prefs != null) {
            return prefs.getBoolean("SP_KEY_SHOW_INTERSTITIAL_PICK_PHOTO_PAGE_CLICKNEXT", true);
        }
        return false;
    }

    public boolean isShowRewardInterstitial() {
        if (prefs != null) {
            return prefs.getBoolean("SP_KEY_SHOW_REWARDINTERSTITIAL", true);
        }
        return true;
    }

    /**
     * Reads only the stored flag and does not consult AdCenterManager, which setVip updates
     * separately.
     */
    public boolean isVip() {
        if (prefs != null) {
            return prefs.getBoolean("SP_IS_VIP", false);
        }
        return false;
    }

    public String getAccessToken() {
        if (prefs != null) {
            return prefs.getString("ACCESS_TOKEN", "");
        }
        return "";
    }

    /**
     * Always false, whatever VIP state is stored.
     */
    public boolean isProVersion() {
        return false;
    }
}

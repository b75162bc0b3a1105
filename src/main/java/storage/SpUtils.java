package storage;

import android.preference.PreferenceManager;

import com.evvedor.slideshow.SlideshowApplication;

/**
 * Reads a stored string from the app's default SharedPreferences (the file AppPrefs uses).
 */
public class SpUtils {

    public static String get(String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(SlideshowApplication.getAppContext())
                .getString(key, defaultValue);
    }
}

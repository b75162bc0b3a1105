package utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The Instagram import flag in the default preferences, key "instagram_login": while it is true
 * the picker shows the Instagram how-to dialog (AppPreferences.getInstagramLoginPref reads the
 * same key).
 */
public class InstagramAccountReader {

    public static final String KEY_INSTAGRAM_LOGIN = "instagram_login";

    private final SharedPreferences prefs;

    public InstagramAccountReader(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public Editor edit() {
        return new Editor();
    }

    public class Editor {
        /**
         * Written at once.
         */
        public Editor putEnabled(boolean enabled) {
            prefs.edit().putBoolean(KEY_INSTAGRAM_LOGIN, enabled).apply();
            return this;
        }
    }
}

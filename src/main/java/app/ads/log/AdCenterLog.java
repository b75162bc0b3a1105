/*
 * Sends ad-center log text to Android logcat at info level under a fixed tag.
 */
package app.ads.log;

import android.util.Log;

import com.vt.lib.adcenter.AdCenterManager;

public class AdCenterLog {

    public static void info(final String log) {
        // Writes only when AdCenterManager.getInstance().isInitialized() returns true.
        if (AdCenterManager.getInstance().isInitialized()) {
            Log.i("adcenter-log", log);
        }
    }
}

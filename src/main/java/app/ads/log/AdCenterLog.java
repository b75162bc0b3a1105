package app.ads.log;

import android.util.Log;

import com.vt.lib.adcenter.AdCenterManager;

public class AdCenterLog {

    public static void info(final String log) {
        // Writes only when AdCenterManager.y0().x1() returns true.
        if (AdCenterManager.y0().x1()) {
            Log.i("adcenter-log", log);
        }
    }
}

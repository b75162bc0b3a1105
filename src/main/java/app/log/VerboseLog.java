/*
 * Sends info messages to Android's log while the static enabled flag is true.
 */
package app.log;

import android.util.Log;

public class VerboseLog {
    private static boolean enabled = true;

    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }
}

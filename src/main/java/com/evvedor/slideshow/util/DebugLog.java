package com.evvedor.slideshow.util;

import android.util.Log;

/**
 * Debug logging of the older ad classes.
 */
public class DebugLog {
    private static final String TAG = "DebugLog";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}

package app.util2;

import android.util.Log;

import app.media.CrashReporter;

/**
 * Logs a caught throwable and sends it to Crashlytics as a non-fatal report; the callers keep
 * running. The other names are the same action under the names the callers use.
 */
public class ErrorLogger {
    private static final String TAG = "ErrorLogger";

    public static void log(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable), throwable);
        CrashReporter.reportError(throwable);
    }

    public static void logError(Throwable throwable) {
        log(throwable);
    }

    public static void report(Throwable throwable) {
        log(throwable);
    }

    public static void logException(Throwable throwable) {
        log(throwable);
    }

    public static void recordException(Throwable throwable) {
        log(throwable);
    }
}

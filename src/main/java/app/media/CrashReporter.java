/*
 * Forwards a throwable to Firebase Crashlytics as a recorded non-fatal exception.
 */
package app.media;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CrashReporter {

    public static void reportError(Throwable throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }
}

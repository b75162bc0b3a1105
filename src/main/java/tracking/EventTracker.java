/*
 * Forwards each named event to the analytics SDKs chosen at init. init must run first, since it
 * stores the application and platform list that logEvent checks. setUseBytePlus can change at any
 * time whether AppLog receives events. Exceptions from either SDK call go to ErrorHandler and are
 * never thrown to the caller.
 */
package tracking;

import android.app.Application;
import android.os.Bundle;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.vt.lib.reporter.enumeration.PlatformType;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import mg.AnalyticsConfig;
import zg.ErrorHandler;

/**
 * Sends the app's analytics events to the platforms given to init: Firebase Analytics, and the
 * DataRangers (AppLog) SDK while BytePlus reporting is on. Events logged before init are dropped.
 */
public class EventTracker {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile EventTracker instance;

    private Application application;
    private List<PlatformType> platforms;
    private boolean useBytePlus;

    public static EventTracker getInstance() {
        if (instance == null) {
            synchronized (EventTracker.class) {
                if (instance == null) {
                    instance = new EventTracker();
                }
            }
        }
        return instance;
    }

    public void init(Application application, AnalyticsConfig config, PlatformType... platforms) {
        this.application = application;
        // With no platforms given, the list is empty and logEvent sends nothing. A second init
        // replaces the list.
        this.platforms = Arrays.asList(platforms);
        if (this.platforms.contains(PlatformType.PLATFORM_DATARANGERS)) {
            // config is only read when DataRangers is among the platforms, so AppLog is set up
            // only for that case.
            AppLog.init(application, new InitConfig(config.getAppId(), config.getChannel()));
        }
    }

    public void setUseBytePlus(boolean useBytePlus) {
        this.useBytePlus = useBytePlus;
    }

    public void setBytePlusEnabled(boolean enabled) {
        setUseBytePlus(enabled);
    }

    public void logEvent(String eventName, JSONObject params) {
        // This check also keeps platforms from being read while it is still null.
        if (application == null) {
            return;
        }
        try {
            if (platforms.contains(PlatformType.PLATFORM_FIREBASE)) {
                FirebaseAnalytics.getInstance(application).logEvent(eventName, toBundle(params));
            }
            // Both conditions must hold. useBytePlus starts false, so AppLog gets nothing until it
            // is switched on.
            if (useBytePlus && platforms.contains(PlatformType.PLATFORM_DATARANGERS)) {
                AppLog.onEventV3(eventName, params);
            }
        } catch (Exception e) {
            // If the Firebase call throws, the AppLog call for the same event is skipped.
            ErrorHandler.getInstance().onError(e);
        }
    }

    public void track(String eventName, JSONObject params) {
        logEvent(eventName, params);
    }

    /**
     * Copies the JSON properties into event parameters: whole numbers as long, other numbers as
     * double, anything else as its string form.
     */
    private static Bundle toBundle(JSONObject params) {
        Bundle bundle = new Bundle();
        if (params == null) {
            return bundle;
        }
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = params.opt(key);
            if (value instanceof Integer) {
                // The value is widened to long, so 5 is stored as 5L. A value of 1.5 goes to
                // putDouble, and true is stored as the string "true".
                bundle.putLong(key, (Integer) value);
            } else if (value instanceof Long) {
                bundle.putLong(key, (Long) value);
            } else if (value instanceof Number) {
                bundle.putDouble(key, ((Number) value).doubleValue());
            } else {
                bundle.putString(key, String.valueOf(value));
            }
        }
        return bundle;
    }
}

// Stand-in for ByteDance AppLog (DataRangers / BytePlus SDK, com.bytedance.applog, not served by
// any registry): the two calls tracking.EventTracker makes. Nothing is sent anywhere: a no-op.
package com.bytedance.applog;

import android.content.Context;

import org.json.JSONObject;

public class AppLog {

    public static void init(Context context, InitConfig config) {
    }

    public static void onEventV3(String event, JSONObject params) {
    }
}

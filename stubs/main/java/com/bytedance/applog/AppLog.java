/*
 * Stand-in for TouTiao's analytics SDK, which no registry serves: only the members that
 * TouTiaoAnalysis calls. It reports nothing to a server; it logs each call with its values.
 */
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class AppLog {
    private static final String TAG = "AppLog";

    public static void init(Context context, String appId) {
        Log.i(TAG, "init appId=" + appId + " package=" + context.getPackageName());
    }

    public static void setUserUniqueID(String id) {
        Log.i(TAG, "user " + id);
    }

    public static void onEventV3(String event, JSONObject params) {
        Log.i(TAG, "event " + event + " " + params);
    }
}

/*
 * Stand-in for the TT ad network SDK, which no registry serves: a plain local replacement with only
 * the members that this project calls. It serves placeholder ads, not the network's.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

public class TTAdSdk {
    private static TTAdManager sAdManager;

    public static void init(Context context, TTAdConfig config) {
        Log.i("TTAdSdk", "init appId=" + config.getAppId() + " appName=" + config.getAppName());
        sAdManager = new TTAdManager();
    }

    /**
     * Null until init has run.
     */
    public static TTAdManager getAdManager() {
        return sAdManager;
    }
}

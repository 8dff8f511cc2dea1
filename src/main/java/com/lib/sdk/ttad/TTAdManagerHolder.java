/*
 * A static flag makes repeated init calls return without touching TTAdSdk again; get() only
 * forwards to TTAdSdk and does not check that init ran.
 */
package com.lib.sdk.ttad;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Initialises the TT ad SDK once and hands out its manager.
 */
public class TTAdManagerHolder {
    private static boolean sInit;

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context, String appId, String appName) {
        if (sInit) {
            return;
        }
        TTAdSdk.init(context, new TTAdConfig.Builder()
                .appId(appId)
                .appName(appName)
                .build());
        // Set only after TTAdSdk.init returns, so an init that throws leaves the flag false and a
        // later call tries again.
        sInit = true;
    }
}

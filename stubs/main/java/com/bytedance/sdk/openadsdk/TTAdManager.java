/*
 * Stand-in for the TT ad network SDK, which no registry serves: a plain local replacement with only
 * the members that this project calls. It serves placeholder ads, not the network's.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    /**
     * Placeholder ads need no permission, so there is nothing to ask for.
     */
    public void requestPermissionIfNecessary(Context context) {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}

/*
 * Gives every SDK a main-looper Handler, a string map of request parameters and the game activity
 * passed to onCreate. getGameActivity returns null until onCreate has run.
 */
package com.pelvotia.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of every SDK. A handler on the main looper, so that requests made on the engine's GL thread
 * are handled later on the main thread.
 */
public class ISDK extends Handler {
    /**
     * Parameters that the engine puts before each request; GameAdInfo names the keys.
     */
    protected Map<String, String> mOtherInfo = new HashMap<>();
    private Activity mGameActivity;

    public ISDK() {
        super(Looper.getMainLooper());
    }

    public void setOtherInfo(String key, String value) {
        // Entries are overwritten and nothing in this class removes them, so a key set for one
        // request still holds for the next unless it is set again.
        mOtherInfo.put(key, value);
    }

    public void onCreate(Bundle savedInstanceState, Activity activity) {
        mGameActivity = activity;
    }

    public Activity getGameActivity() {
        return mGameActivity;
    }
}

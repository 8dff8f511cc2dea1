/*
 * Holds the game activity in a static field; the getter returns null until setsGameActivity is
 * called.
 */
package com.pelvotia.lib;

import android.app.Activity;

public class LibMain {
    private static Activity sGameActivity;

    public static Activity getsGameActivity() {
        return sGameActivity;
    }

    public static void setsGameActivity(Activity activity) {
        sGameActivity = activity;
    }
}

/*
 * Converts display pixels to dp by dividing a pixel count by the display density, so 1080 px at
 * density 3.0 gives 360 dp.
 */
package com.lib.sdk.ttad;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class UIUtils {
    public static float getScreenWidthDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels / dm.density;
    }

    /**
     * The window's height in dp.
     */
    public static float getHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels / dm.density;
    }

    public static int px2dip(Context context, float pxValue) {
        // Adding 0.5 before the int cast rounds non-negative values to nearest: 100 px at density
        // 3 is 33.3, giving 33, and 101 px is 33.7, giving 34.
        return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

/*
 * Starts AppActivity under Robolectric and checks what its onCreate leaves behind: the activity in
 * LibMain, each SDK type in SDKCenter, the analysis SDK under its class name, and the ad SDK
 * holding this activity.
 */
package com.evredex.xianxiatd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.lib.sdk.ttad.TTAd;
import com.pelvotia.lib.LibMain;
import com.pelvotia.lib.SDKCenter;
import com.sdk.toutiao.TouTiaoAnalysis;
import com.sdk.umeng.UMengShare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Test
    public void startRegistersTheSdksAndRunsTheirOnCreate() {
        // setup() drives the activity through create, start and resume, so the SDK registration
        // has run by the time get() returns.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        assertEquals("com.evredex.xianxiatd", activity.getPackageName());
        assertSame(activity, LibMain.getsGameActivity());
        assertTrue(SDKCenter.account() instanceof WXAccount);
        assertTrue(SDKCenter.share() instanceof UMengShare);
        assertTrue(SDKCenter.getInstance().gameAnalysis().get(TouTiaoAnalysis.class.getName()) instanceof TouTiaoAnalysis);
        TTAd ad = (TTAd) SDKCenter.ad();
        // This holds only if the loop that calls each SDK's onCreate reached the ad SDK.
        assertSame(activity, ad.getGameActivity());
        assertFalse(ad.isDefault());
        // The banner, information and splash containers.
        assertEquals(3, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
    }
}

/*
 * Runs the engine's sequence of calls against a started AppActivity and prints what happens. Each
 * request first sets its parameters on the ad SDK with setOtherInfo and then calls the GL-thread
 * entry point. Nothing appears until the main looper is idled.
 */
package com.evredex.xianxiatd;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.pelvotia.lib.GameAdInfo;
import com.pelvotia.lib.GameAdSDK;
import com.pelvotia.lib.SDKCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start: Android starts AppActivity, then this does the engine's part (parameters, a
 * reward ad, a banner, a login); the engine's stand-in prints what the engine hears back.
 * Run with: mvn -B -q test -Dtest=EngineExample
 */
@RunWith(RobolectricTestRunner.class)
public class EngineExample {
    @Test
    public void run() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        GameAdSDK ad = SDKCenter.ad();

        ad.setOtherInfo(GameAdInfo.VideoCode, "reward-code");
        ad.setOtherInfo(GameAdInfo.VideoOrientation, "false");
        ad.setOtherInfo(GameAdInfo.UserID, "player-1");
        ad.setOtherInfo(GameAdInfo.GUID, "order-1");
        ad.setOtherInfo(GameAdInfo.AdWay, "shop");
        ad.PlayRewardAdInGLThread();
        shadowOf(getMainLooper()).idle();
        // The ad view is the first child of the dialog's content; clicking it counts as watching
        // the video through, as TTAdTest expects.
        System.out.println("reward video shown; the player taps it to watch it through");
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0).performClick();
        shadowOf(getMainLooper()).idle();

        ad.setOtherInfo("OperateType", "Init");
        // The reward's other keys stay in the map; only the keys set here change for the banner
        // request.
        ad.setOtherInfo(GameAdInfo.VideoCode, "banner-code");
        ad.setOtherInfo(GameAdInfo.BannerWidth, "600");
        ad.setOtherInfo(GameAdInfo.BannerHeight, "100");
        ad.operateBannerInGLThread();
        ad.setOtherInfo("OperateType", "Play");
        // OperateType becomes Play while VideoCode still holds banner-code, so Play targets the
        // banner that was just initialised.
        ad.operateBannerInGLThread();
        shadowOf(getMainLooper()).idle();
        ViewGroup banners = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("banner shown at the bottom; the player taps it");
        banners.getChildAt(0).performClick();

        // Ends with a login; WXAccountTest shows that with no WeChat app this answers the engine
        // at once through didLoginFinished with an error text.
        SDKCenter.account().login();
    }
}

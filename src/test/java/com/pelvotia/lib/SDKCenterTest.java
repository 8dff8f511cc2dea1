/*
 * Drives SDKCenter inside an AppActivity that Robolectric builds afresh before each test. One test
 * reads the captured AppLog lines to check how custom events and their bundles arrive; the other
 * checks that banner requests wait for the main looper and keep the parameters they were sent
 * with.
 */
package com.pelvotia.lib;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.evredex.xianxiatd.AppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SDKCenterTest {
    private AppActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @Test
    public void customEventReachesTheRegisteredAnalysisWithAndWithoutABundle() {
        Bundle bundle = new Bundle();
        bundle.putString("adWay", "shop");
        SDKCenter.notifyGameAnalysisCustomEvent("Event_A", bundle);
        SDKCenter.notifyGameAnalysisCustomEvent("Event_B", null);

        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppLog")) {
            logs.add(item.msg);
        }
        // Only the last two lines are compared because the log may already hold earlier AppLog
        // lines; a null bundle must arrive as an empty JSON object.
        assertEquals(List.of("event Event_A {\"adWay\":\"shop\"}", "event Event_B {}"),
                logs.subList(logs.size() - 2, logs.size()));
    }

    @Test
    public void requestIsHandledOnlyWhenTheMainLooperRunsWithTheParametersAsSent() {
        GameAdSDK ad = SDKCenter.ad();
        ad.setOtherInfo("OperateType", "Init");
        ad.setOtherInfo(GameAdInfo.VideoCode, "banner-1");
        ad.setOtherInfo(GameAdInfo.BannerWidth, "600");
        ad.setOtherInfo(GameAdInfo.BannerHeight, "100");
        ad.operateBannerInGLThread();
        ad.setOtherInfo("OperateType", "Play");
        ad.operateBannerInGLThread();
        // Set before the looper runs, yet the banner still ends up visible: queued requests keep
        // the OperateType they were sent with.
        ad.setOtherInfo("OperateType", "Remove");
        View banner = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(View.INVISIBLE, banner.getVisibility());

        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
    }
}

/*
 * Drives each ad kind through the TTAd that AppActivity registers. Parameters go in with
 * setOtherInfo, the GL-thread entry point is called, and the main looper is idled or stepped one
 * task at a time. Results are read from the activity's containers and Robolectric's dialogs. What
 * the engine heard comes from NativeEngine.told, and analytics events come from AppLog's log
 * lines.
 */
package com.lib.sdk.ttad;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.evredex.xianxiatd.AppActivity;
import com.pelvotia.lib.GameAdInfo;
import com.pelvotia.lib.NativeEngine;
import com.pelvotia.lib.SDKCenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each ad request from the engine's call on the TTAd that AppActivity created, to the screen and the
 * engine's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TTAdTest {
    // AppActivity's content holds the banner, information and splash containers, in that order.
    private static final int BANNER = 0, INFORMATION = 1, SPLASH = 2;

    private AppActivity activity;
    private TTAd ad;

    @Before
    public void setUp() {
        NativeEngine.told.clear();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        ad = (TTAd) SDKCenter.ad();
    }

    private void put(String... keysAndValues) {
        // Takes pairs of key then value, so an odd count throws at keysAndValues[i + 1]. Each pair
        // overwrites its key in the SDK's map and leaves other keys as they were.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            ad.setOtherInfo(keysAndValues[i], keysAndValues[i + 1]);
        }
    }

    private static void idle() {
        // Runs every main-looper task that is due now, without moving the clock forward.
        shadowOf(getMainLooper()).idle();
    }

    private ViewGroup container(int index) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(index);
    }

    private static View adView(Dialog dialog) {
        return ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The custom events that reached TouTiao's analytics. */
    private static List<String> events() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppLog")) {
            if (item.msg.startsWith("event ")) {
                // A line such as "event RewardAd_OnAdShow {...}" keeps what follows the
                // six-character "event " prefix, which is the event name and its JSON params.
                events.add(item.msg.substring(6));
            }
        }
        return events;
    }

    private void putReward(String videoCode) {
        put(GameAdInfo.VideoCode, videoCode, GameAdInfo.VideoOrientation, "false",
                GameAdInfo.UserID, "user-1", GameAdInfo.GUID, "guid-1", GameAdInfo.AdWay, "shop");
    }

    @Test
    public void rewardAdPlayedOutTellsTheEngine() {
        putReward("reward-1");
        ad.PlayRewardAdInGLThread();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        adView(dialog).performClick();
        // Idling after the click lets the finish run: the dialog closes, the engine hears null
        // (success), and both events carry adWay from the parameters as JSON.
        idle();

        assertFalse(dialog.isShowing());
        assertEquals(Collections.singletonList("didGameRewardFinished(null)"), NativeEngine.told);
        assertEquals(List.of("RewardAd_OnAdShow {\"adWay\":\"shop\"}",
                "RewardAd_ShowSuccess {\"adWay\":\"shop\"}"), events());
    }

    @Test
    public void rewardLockDropsRequestsWhilePendingAndIsReleasedWithoutAReward() {
        // An empty code shows no dialog and does not keep the lock held, since the valid request
        // below still shows.
        putReward("");
        ad.PlayRewardAdInGLThread();
        idle();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        putReward("reward-1");
        ad.PlayRewardAdInGLThread();
        // The second call comes before the first is handled on the main looper, and only one
        // dialog appears, so it was dropped while the first was pending.
        ad.PlayRewardAdInGLThread();
        idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // Dismissing without watching releases the lock, so the next call shows a second dialog.
        // The engine is told nothing because no reward was earned.
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        ad.PlayRewardAdInGLThread();
        idle();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertTrue(NativeEngine.told.isEmpty());
    }

    @Test
    public void splashShowsOverTheGameUntilItsTimeIsOver() {
        put(GameAdInfo.VideoCode, "");
        ad.operateSplashInGLThread();
        idle();
        // With no code the splash is reported finished at once and nothing is shown.
        assertEquals(Collections.singletonList("didGameSplashFinished(null)"), NativeEngine.told);

        put(GameAdInfo.VideoCode, "splash-1");
        ad.operateSplashInGLThread();
        idle();
        assertEquals(1, container(SPLASH).getChildCount());
        assertEquals(1, NativeEngine.told.size());

        // Advancing the main-looper clock three seconds runs the splash's timer: the view leaves
        // the container and a second finish reaches the engine. Only the splash with a code logged
        // a show event.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, container(SPLASH).getChildCount());
        assertEquals(2, NativeEngine.told.size());
        assertEquals("didGameSplashFinished(null)", NativeEngine.told.get(1));
        assertEquals(Collections.singletonList("SplashAd_OnAdShow {}"), events());
    }

    /**
     * Shared by the banner and information tests: index picks the container, the two keys give the
     * size, operate sends the request, and click and prefix give the expected engine call and
     * event prefix.
     */
    private void checkBottomAd(int index, String widthKey, String heightKey, Runnable operate,
                               String click, String prefix) {
        // A code never passed to Init is ignored.
        put("OperateType", "Preload", GameAdInfo.VideoCode, "never-init");
        operate.run();
        idle();

        for (String code : new String[]{"code-a", "code-b"}) {
            put("OperateType", "Init", GameAdInfo.VideoCode, code, widthKey, "600", heightKey, "100");
            operate.run();
        }
        // There is no idle between these calls, so both preloads are queued together on the main
        // looper.
        for (String code : new String[]{"code-a", "code-b"}) {
            put("OperateType", "Preload", GameAdInfo.VideoCode, code);
            operate.run();
        }
        idle();
        // code-b's Preload was dropped while code-a's load was in flight: Play has nothing yet...
        put("OperateType", "Play");
        // VideoCode still holds code-b from the last Preload, so Play targets code-b.
        operate.run();
        // Runs only the Play task; the load it needs finishes in the later idle, so for now the
        // container is visible but empty.
        shadowOf(getMainLooper()).runOneTask();
        ViewGroup container = container(index);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(0, container.getChildCount());
        // ...and shows code-b's ad once it has loaded.
        idle();
        View shown = container.getChildAt(0);
        int[] rules = ((RelativeLayout.LayoutParams) shown.getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);

        shown.performClick();
        assertEquals(Collections.singletonList(click), NativeEngine.told);
        assertEquals(List.of(prefix + "_OnAdShow {}", prefix + "_OnClick {}"), events());

        put("OperateType", "Remove");
        operate.run();
        idle();
        // Remove leaves the container INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, container.getVisibility());

        // The next ad was loaded when this one showed, so Play shows it with no load.
        put("OperateType", "Play");
        operate.run();
        // One task is enough this time, and a view different from the first proves the queued ad
        // was shown.
        shadowOf(getMainLooper()).runOneTask();
        assertEquals(View.VISIBLE, container.getVisibility());
        assertNotSame(shown, container.getChildAt(0));
    }

    @Test
    public void bannerShowsAtTheBottomAndIsHiddenByRemove() {
        checkBottomAd(BANNER, GameAdInfo.BannerWidth, GameAdInfo.BannerHeight,
                ad::operateBannerInGLThread, "didGameBannerAdClick()", "Banner");
    }

    @Test
    public void informationShowsAtTheBottomAndIsHiddenByRemove() {
        checkBottomAd(INFORMATION, GameAdInfo.InformationWidth, GameAdInfo.InformationHeight,
                ad::operateInformationInGLThread, "didGameInfomationAdClick()", "Information");
    }

    @Test
    public void interactionShowsAndAfterDismissTheNextPlayShowsTheRefill() {
        put("OperateType", "Init", GameAdInfo.VideoCode, "inter-1",
                GameAdInfo.InteractionWidth, "600", GameAdInfo.InteractionHeight, "400");
        ad.operateInteractionInGLThread();
        put("OperateType", "Play");
        ad.operateInteractionInGLThread();
        idle();
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());

        adView(first).performClick();
        assertEquals(Collections.singletonList("didGameInteractionAdClick()"), NativeEngine.told);
        assertEquals(List.of("InteractionAd_OnAdShow {}", "InteractionAd_OnClick {}"), events());

        first.dismiss();
        idle();
        // The queue was refilled when the first ad was played, so Play shows a fresh ad with no load.
        ad.operateInteractionInGLThread();
        // OperateType is still Play, so the call above plays again, and a single task is enough to
        // show a second dialog.
        shadowOf(getMainLooper()).runOneTask();
        Dialog second = ShadowDialog.getLatestDialog();
        assertNotSame(first, second);
        assertTrue(second.isShowing());
    }

    @Test
    public void interactionLoadsAgainAfterAnAnswerWithNoAds() {
        // The first interaction load on this network answers with an empty list, and later loads
        // go to TTAdNative's own method.
        TTAdNative network = new TTAdNative(activity) {
            private boolean answered;

            @Override
            public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
                if (answered) {
                    super.loadInteractionExpressAd(slot, listener);
                } else {
                    answered = true;
                    listener.onNativeExpressAdLoad(new ArrayList<>());
                }
            }
        };
        // Built directly with this network rather than through AppActivity's TTAd; the Runnable
        // does nothing here.
        ExInteractionAd interaction = new ExInteractionAd(activity, network, () -> { });
        interaction.initInteractionData("inter-1", 600, 400);
        interaction.preloadInteraction("inter-1");
        interaction.playInteraction("inter-1");
        // A dialog showing after idle means the empty answer led to another load, which succeeded.
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}

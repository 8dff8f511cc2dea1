/*
 * Checks WXAccount as the engine and WeChat reach it: login with no WeChat app, answers fed
 * through WXEntryActivity.onResp, login while already logged in, the open id, local data and
 * sharing. Each test starts a fresh AppActivity, whose onCreate registers a new WXAccount in
 * SDKCenter. Each test reads what reached the engine from NativeEngine.told.
 */
package com.evredex.xianxiatd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evredex.xianxiatd.wxapi.WXEntryActivity;
import com.pelvotia.lib.NativeEngine;
import com.pelvotia.lib.SDKCenter;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The engine's calls on the account SDK that AppActivity created.
 */
@RunWith(RobolectricTestRunner.class)
public class WXAccountTest {
    private AppActivity activity;
    private WXAccount account;

    @Before
    public void setUp() {
        // told is static, so it is emptied before each test to keep calls from earlier tests out
        // of the assertions.
        NativeEngine.told.clear();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        account = (WXAccount) SDKCenter.account();
    }

    /** WeChat's answer to the login request, handed to WXEntryActivity. */
    private WXEntryActivity answer(int errCode, String errStr, String code) {
        // onResp finds the account through SDKCenter, so this relies on setUp having registered
        // it.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.errStr = errStr;
        resp.code = code;
        entry.onResp(resp);
        return entry;
    }

    @Test
    public void loginWithoutWeChatTellsTheEngine() {
        account.login();
        // No WeChat app is present here, so login answers the engine at once with an error text; a
        // non-null result means failure.
        assertEquals(Collections.singletonList("didLoginFinished(没有安装微信)"), NativeEngine.told);
    }

    @Test
    public void successfulAnswerLogsInAndLogoutClearsIt() {
        WXEntryActivity entry = answer(BaseResp.ErrCode.ERR_OK, null, "code-1");
        assertTrue(entry.isFinishing());
        // The auth code from a successful answer becomes the account id, and null to the engine
        // means success.
        assertEquals("code-1", account.getAccountId());
        assertEquals(Collections.singletonList("didLoginFinished(null)"), NativeEngine.told);

        account.logout();
        assertEquals("", account.getAccountId());
    }

    @Test
    public void loginWhenLoggedInTellsTheEngineAndSendsNoRequest() throws Exception {
        answer(BaseResp.ErrCode.ERR_OK, null, "code-1");
        List<Object> sent = new ArrayList<>();
        // WeChat as installed: it takes the requests that login sends.
        IWXAPI weChat = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
                new Class<?>[]{IWXAPI.class}, (proxy, method, args) -> {
                    // Captures each request given to sendReq; every method, sendReq included, gets
                    // true back, so checks made through this API pass.
                    if (method.getName().equals("sendReq")) {
                        sent.add(args[0]);
                    }
                    return true;
                });
        // mWXApi is private, so reflection puts the proxy in place of the account's WeChat API.
        Field field = WXAccount.class.getDeclaredField("mWXApi");
        field.setAccessible(true);
        field.set(account, weChat);

        account.login();
        // The first entry comes from the answer above. The second shows that login reported
        // success again because an id is already held, and sent stays empty because no request was
        // made.
        assertEquals(List.of("didLoginFinished(null)", "didLoginFinished(null)"), NativeEngine.told);
        assertTrue(sent.isEmpty());
    }

    @Test
    public void failedAnswerTellsTheEngineTheErrorAndKeepsNoId() {
        answer(BaseResp.ErrCode.ERR_AUTH_DENIED, "denied", null);
        // ERR_USER_CANCEL with no errStr reaches the engine as its code, -2.
        answer(BaseResp.ErrCode.ERR_USER_CANCEL, null, null);
        // Neither failure stored an id, so it stays the initial empty string.
        assertEquals("", account.getAccountId());
        assertEquals(List.of("didLoginFinished(denied)", "didLoginFinished(errCode -2)"),
                NativeEngine.told);
    }

    @Test
    public void saveOpenIdKeepsItAndTouTiaoReportsIt() {
        account.saveOpenId("open-1");
        // The open id is read back under LOCAL_UNION_ID, is stored in the "cache" preferences, and
        // is logged by AppLog as the user.
        assertEquals("open-1", account.readLocalData(WXAccount.LOCAL_UNION_ID));
        assertEquals("open-1", activity.getSharedPreferences("cache", 0).getString("LOCAL_UNION_ID", null));
        assertTrue(ShadowLog.getLogsForTag("AppLog").stream().anyMatch(log -> log.msg.equals("user open-1")));
    }

    @Test
    public void localDataKeepsKeysApartAndAMissingKeyReadsEmpty() {
        account.saveLocalData("a", "1");
        account.saveLocalData("b", "2");
        assertEquals("1", account.readLocalData("a"));
        assertEquals("2", account.readLocalData("b"));
        // A key that was never saved reads as an empty string rather than null.
        assertEquals("", account.readLocalData("missing"));
    }

    @Test
    public void shareHandsTheTextToWeChat() {
        account.gotShare("come and play");
        // The share started an activity, and its intent must target WeChat's package with the text
        // in EXTRA_TEXT.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("com.tencent.mm", intent.getPackage());
        assertEquals("come and play", intent.getStringExtra(Intent.EXTRA_TEXT));
    }
}

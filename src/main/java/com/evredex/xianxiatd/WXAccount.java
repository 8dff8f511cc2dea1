/*
 * Handles WeChat sign-in for the account layer: onCreate registers the app with the WeChat API,
 * then login reports a failure, reports success at once when already signed in, or sends an
 * authorization request whose answer later reaches onLoginResult. Values are persisted as strings
 * in a private SharedPreferences file named by CACHE_HEAD. saveOpenId stores the id under
 * LOCAL_UNION_ID and then asks a registered TouTiaoAnalysis to commit.
 */
package com.evredex.xianxiatd;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.pelvotia.lib.AccountSDK;
import com.pelvotia.lib.LibMain;
import com.pelvotia.lib.SDKCenter;
import com.sdk.toutiao.TouTiaoAnalysis;
import com.sdk.umeng.UMengShare;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXAccount extends AccountSDK {
    private boolean mIsLogin = false;
    private IWXAPI mWXApi;
    private String CACHE_HEAD = "cache";
    public static String LOCAL_UNION_ID = "LOCAL_UNION_ID";

    public void onCreate(Bundle savedInstanceState, Activity activity) {
        // onCreate has to run before login, because login dereferences mWXApi without a null
        // check; mAppId comes from AccountSDK.
        mWXApi = WXAPIFactory.createWXAPI(activity, mAppId, true);
        mWXApi.registerApp(mAppId);
    }

    @Override
    public void login() {
        if (!mWXApi.isWXAppInstalled()) {
            // notifyLoginFinished takes an error message, and null means success, the same
            // convention onLoginResult follows.
            this.notifyLoginFinished("没有安装微信");

            return;
        }

        // mIsLogin is set only by a successful onLoginResult and cleared by logout, so a repeated
        // login skips the auth request.
        if (mIsLogin) {
            this.notifyLoginFinished(null);
            return;
        }

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo,snsapi_friend,snsapi_message,snsapi_contact";
        req.state = "none";
        // Nothing is returned here; the outcome arrives later through onLoginResult with a null
        // result on success.
        mWXApi.sendReq(req);
    }

    public void gotShare(String param) {
        UMengShare uMengShare = (UMengShare) SDKCenter.share();
        uMengShare.share(param);
    }

    public void logout() {
        super.logout();
        mIsLogin = false;
        mAccountId = "";
    }

    public void saveOpenId(String openId) {
        super.saveOpenId(openId);
        Log.d("saveOpenId", "openId");

        // A later readLocalData(LOCAL_UNION_ID) returns this id, or an empty string if none was
        // saved.
        saveLocalData(LOCAL_UNION_ID,openId);

        //对接今日头条
        TouTiaoAnalysis touTiaoAnalysis = (TouTiaoAnalysis) SDKCenter.getInstance().gameAnalysis().get(TouTiaoAnalysis.class.getName());
        if(touTiaoAnalysis != null){
            touTiaoAnalysis.commitAPI();
        }
    }

    public void onLoginResult(String result, String accountId) {
        if (result == null) {
            this.mIsLogin = true;
            this.mAccountId = accountId;
            this.notifyLoginFinished(null);
        } else {
            this.notifyLoginFinished(result);
        }
    }

    public String readLocalData(String key) {
        Log.d("readLocalData", "key");

        SharedPreferences info = LibMain.getsGameActivity().getSharedPreferences(
                CACHE_HEAD, Context.MODE_PRIVATE);

        Log.d("readLocalData---Return", info.getString(key, ""));

        return info.getString(key, "");
    }

    public void saveLocalData(String key, String value) {
        Log.d("saveLocalData", "key=" + key + "   value = " + value);

        SharedPreferences info = LibMain.getsGameActivity().getSharedPreferences(
                CACHE_HEAD, Context.MODE_PRIVATE);
        // commit writes synchronously before returning, so an immediate readLocalData sees the new
        // value.
        info.edit().putString(key, value).commit();

    }

}

/*
 * Builds the account, ad, share and analysis SDKs with ids from string resources, registers them
 * in the SDKCenter singleton and this activity in LibMain, and only then runs each SDK's onCreate
 * with this activity. Because registration comes first, any SDK that looks another up through
 * SDKCenter during its onCreate finds it.
 */
package com.evredex.xianxiatd;

import android.app.Activity;
import android.os.Bundle;

import com.lib.sdk.ttad.TTAd;
import com.pelvotia.lib.ISDK;
import com.pelvotia.lib.LibMain;
import com.pelvotia.lib.SDKCenter;
import com.sdk.toutiao.TouTiaoAnalysis;
import com.sdk.umeng.UMengShare;

/**
 * The game's activity: sets up the SDKs that the engine calls and registers them in SDKCenter.
 */
public class AppActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WXAccount account = new WXAccount();
        account.setAppId(getString(R.string.wx_app_id));
        TTAd ad = new TTAd();
        ad.setAppId(getString(R.string.tt_app_id));
        ad.setAppName(getString(R.string.app_name));
        UMengShare share = new UMengShare();
        TouTiaoAnalysis analysis = new TouTiaoAnalysis();
        // Must be set before the onCreate loop below, because TouTiaoAnalysis.onCreate passes this
        // id to AppLog.init.
        analysis.setAppId(getString(R.string.tt_app_id));

        SDKCenter center = SDKCenter.getInstance();
        center.setAccountSDK(account);
        center.setAdSDK(ad);
        center.setShareSDK(share);
        center.addGameAnalysis(analysis);
        LibMain.setsGameActivity(this);

        for (ISDK sdk : new ISDK[]{analysis, share, account, ad}) {
            sdk.onCreate(savedInstanceState, this);
        }
    }
}

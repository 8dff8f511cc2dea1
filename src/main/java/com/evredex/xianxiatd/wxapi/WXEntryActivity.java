/*
 * Receives WeChat's callbacks: onCreate hands the launching intent to the WeChat API, which calls
 * back onReq or onResp on this activity. Only a SendAuth answer is acted on. It passes either the
 * auth code or an error text to the WXAccount registered in SDKCenter. Every callback ends by
 * finishing the activity so it does not stay open.
 */
package com.evredex.xianxiatd.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.evredex.xianxiatd.R;
import com.evredex.xianxiatd.WXAccount;
import com.pelvotia.lib.SDKCenter;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat answers here; the answer to the login request goes on to the registered WXAccount.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id), true)
                .handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            WXAccount account = (WXAccount) SDKCenter.account();
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                account.onLoginResult(null, ((SendAuth.Resp) resp).code);
            } else {
                // An error with no text is sent as its code, so a cancel with ERR_USER_CANCEL (-2)
                // reaches the account as "errCode -2".
                account.onLoginResult(resp.errStr != null ? resp.errStr : "errCode " + resp.errCode, null);
            }
        }
        finish();
    }
}

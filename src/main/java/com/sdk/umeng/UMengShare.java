/*
 * Shares plain text to WeChat with UMeng's ShareAction. It is built on the activity stored by
 * onCreate, so share needs onCreate to have run.
 */
package com.sdk.umeng;

import com.pelvotia.lib.ISDK;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * The share SDK: shares the game's text to WeChat through UMeng.
 */
public class UMengShare extends ISDK {
    public void share(String param) {
        new ShareAction(getGameActivity())
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .withText(param)
                .share();
    }
}

/*
 * Stand-in for UMeng's share SDK, which no registry serves: only the members that UMengShare calls.
 * It hands the text to the platform's app with an ACTION_SEND intent.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareAction {
    private final Activity mActivity;
    private SHARE_MEDIA mPlatform;
    private String mText;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    public void share() {
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, mText)
                .setPackage(mPlatform.getPackageName());
        try {
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("ShareAction", mPlatform + " is not installed");
        }
    }
}

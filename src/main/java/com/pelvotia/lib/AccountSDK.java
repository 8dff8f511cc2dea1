/*
 * Holds the app id, account id and open id for subclasses, with empty login and logout hooks for
 * them to override. notifyLoginFinished passes a result straight to the static native method.
 */
package com.pelvotia.lib;

/**
 * Base of the account SDKs. The login result goes back to native code through the static native
 * callback; a null result means success.
 */
public class AccountSDK extends ISDK {
    protected String mAppId;
    /**
     * Starts as an empty string rather than null, so getAccountId gives "" until a subclass sets
     * it.
     */
    protected String mAccountId = "";
    private String mOpenId;

    public void setAppId(String appId) {
        mAppId = appId;
    }

    public String getAccountId() {
        return mAccountId;
    }

    public void login() {
    }

    public void logout() {
    }

    public void saveOpenId(String openId) {
        mOpenId = openId;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public void notifyLoginFinished(String result) {
        didLoginFinished(result);
    }

    /**
     * Bound through JNI, as GameAdSDK's callbacks are.
     */
    public static native void didLoginFinished(String result);
}

/*
 * Routes ad requests through messages and reports ad results to native code. Each public
 * InGLThread method copies the string pairs in mOtherInfo into a Bundle, tags a Message with one
 * of five private codes and passes it to sendMessage. handleMessage reads the code back and calls
 * the matching protected hook with that Bundle. The hooks are empty here, so a subclass must
 * override them to act. Results go the other way: the notify methods forward to static native
 * methods.
 */
package com.pelvotia.lib;

import android.os.Bundle;
import android.os.Message;

import java.util.Map;

public class GameAdSDK extends ISDK {
    /**
     * Each code is set by exactly one InGLThread method and matched by one case in handleMessage,
     * so the values must stay distinct.
     */
    private static final int TrackEventRewardAd = 1;
    private static final int TrackEventOperateInteraction = 6;
    private static final int TrackEventOperateSplash = 7;
    private static final int TrackEventOperateBanner = 8;
    private static final int TrackEventOperateInformation = 9;

    /**
     * Each notify method only forwards its argument, if any, to the native method of matching
     * name.
     */
    public void notifyGameRewardFinish(String userID) {
        didGameRewardFinished(userID);
    }
    public void notifyGameSplashFinish(String result) {
        didGameSplashFinished(result);
    }
    public void notifyGameBannerAdClick() {
        didGameBannerAdClick();
    }
    public void notifyGameInfomationAdClick() {
        didGameInfomationAdClick();
    }
    public void notifyGameInteractionAdClick() {
        didGameInteractionAdClick();
    }


    /**
     * Does nothing here; a subclass may override it.
     */
    public void commit() {
    }

    /**
     * Compares the exact runtime class name, so a subclass of that class still returns false.
     */
    public boolean isDefault() {
        if (this.getClass().getName().equals("com.pelvotia.lib.AdSDK")) {
            return true;
        }
        return false;
    }

    /**
     * Bodies live in native code reached through JNI; being static, they need no instance.
     */
    public static native void didGameRewardFinished(String userID);
    public static native void didGameSplashFinished(String result);
    public static native void didGameBannerAdClick();
    public static native void didGameInfomationAdClick();
    public static native void didGameInteractionAdClick();

    /**
     * Empty hook that receives the Bundle copied from mOtherInfo when the request was posted.
     */
    protected void PlayRewardAd(Bundle extras) {

    }

    protected  void operateSplash(Bundle extras) {

    }

    protected  void operateBanner(Bundle extras) {

    }

    protected  void operateInformation(Bundle extras) {

    }

    protected  void operateInteraction(Bundle extras) {

    }

    @Override
    public void handleMessage(Message msg) {
        // The parent class handles the message first; the switch then runs for every message,
        // whatever the parent did.
        super.handleMessage(msg);

        switch (msg.what) {
            case TrackEventRewardAd: {
                PlayRewardAd(msg.getData());
                break;
            }
            case TrackEventOperateInteraction: {
                operateInteraction(msg.getData());
                break;
            }
            case TrackEventOperateSplash: {
                operateSplash(msg.getData());
                break;
            }
            case TrackEventOperateBanner: {
                operateBanner(msg.getData());
                break;
            }
            case TrackEventOperateInformation: {
                operateInformation(msg.getData());
                break;
            }
            // Codes outside the five above are ignored.
            default:
                break;
        }

    }

    /**
     * Copies mOtherInfo entry by entry as it stands at send time, so later changes to the map do
     * not reach a message already built; an empty map gives an empty Bundle.
     */
    private  Bundle GetBundleData() {
        Bundle bundle = new Bundle();
        for(Map.Entry<String, String> entry: mOtherInfo.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        return bundle;
    }

    /**
     * The four methods below follow the same steps, each with its own code.
     */
    public void PlayRewardAdInGLThread() {
        Message message = Message.obtain();
        message.what = TrackEventRewardAd;
        message.setData(GetBundleData());
        sendMessage(message);
    }

    public void operateSplashInGLThread() {
        Message message = Message.obtain();
        message.what = TrackEventOperateSplash;
        message.setData(GetBundleData());
        sendMessage(message);
    }

    public void operateBannerInGLThread() {
        Message message = Message.obtain();
        message.what = TrackEventOperateBanner;
        message.setData(GetBundleData());
        sendMessage(message);
    }

    public void operateInformationInGLThread() {
        Message message = Message.obtain();
        message.what = TrackEventOperateInformation;
        message.setData(GetBundleData());
        sendMessage(message);
    }

    public void operateInteractionInGLThread() {
        Message message = Message.obtain();
        message.what = TrackEventOperateInteraction;
        message.setData(GetBundleData());
        sendMessage(message);
    }




}

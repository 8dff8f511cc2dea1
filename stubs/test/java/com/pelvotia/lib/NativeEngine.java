/*
 * Stand-in for the game's native engine (a host, not in this repo): under Robolectric it answers the
 * static native callbacks of GameAdSDK and AccountSDK, which otherwise throw UnsatisfiedLinkError,
 * and records and prints what the engine is told. Registered in robolectric.properties.
 */
package com.pelvotia.lib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

public class NativeEngine {
    /**
     * What the engine was told, one "callback(argument)" a call, oldest first.
     */
    public static final List<String> told = new ArrayList<>();

    static void tell(String call) {
        System.out.println("engine <- " + call);
        told.add(call);
    }

    @Implements(GameAdSDK.class)
    public static class ShadowGameAdSDK {
        @Implementation
        protected static void didGameRewardFinished(String userID) {
            tell("didGameRewardFinished(" + userID + ")");
        }

        @Implementation
        protected static void didGameSplashFinished(String result) {
            tell("didGameSplashFinished(" + result + ")");
        }

        @Implementation
        protected static void didGameBannerAdClick() {
            tell("didGameBannerAdClick()");
        }

        @Implementation
        protected static void didGameInfomationAdClick() {
            tell("didGameInfomationAdClick()");
        }

        @Implementation
        protected static void didGameInteractionAdClick() {
            tell("didGameInteractionAdClick()");
        }
    }

    @Implements(AccountSDK.class)
    public static class ShadowAccountSDK {
        @Implementation
        protected static void didLoginFinished(String result) {
            tell("didLoginFinished(" + result + ")");
        }
    }
}

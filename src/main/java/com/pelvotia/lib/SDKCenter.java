/*
 * Keeps one ad, account and share SDK plus any number of analysis SDKs in one static instance.
 * Setters replace whatever was registered before, and the static accessors return null until
 * registration. Custom events fan out to every analysis SDK.
 */
package com.pelvotia.lib;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the SDKs that the app registers at start, for the engine and for one another.
 */
public class SDKCenter {
    private static final SDKCenter sInstance = new SDKCenter();

    private GameAdSDK mAdSDK;
    private AccountSDK mAccountSDK;
    private ISDK mShareSDK;
    private final Map<String, GameAnalysisSDK> mGameAnalysis = new HashMap<>();

    public static SDKCenter getInstance() {
        return sInstance;
    }

    public static GameAdSDK ad() {
        return sInstance.mAdSDK;
    }

    public static AccountSDK account() {
        return sInstance.mAccountSDK;
    }

    public static ISDK share() {
        return sInstance.mShareSDK;
    }

    public void setAdSDK(GameAdSDK sdk) {
        mAdSDK = sdk;
    }

    public void setAccountSDK(AccountSDK sdk) {
        mAccountSDK = sdk;
    }

    public void setShareSDK(ISDK sdk) {
        mShareSDK = sdk;
    }

    public void addGameAnalysis(GameAnalysisSDK sdk) {
        // Keyed by runtime class name, so adding a second instance of the same class replaces the
        // first.
        mGameAnalysis.put(sdk.getClass().getName(), sdk);
    }

    /**
     * Analysis SDKs keyed by class name.
     */
    public Map<String, GameAnalysisSDK> gameAnalysis() {
        // Returns the live map itself, so changes made through it change which SDKs receive
        // events.
        return mGameAnalysis;
    }

    public static void notifyGameAnalysisCustomEvent(String eventName, Bundle params) {
        // Iterates in HashMap order, so the order in which analysis SDKs receive an event is not
        // fixed.
        for (GameAnalysisSDK sdk : sInstance.mGameAnalysis.values()) {
            sdk.customEvent(eventName, params);
        }
    }
}

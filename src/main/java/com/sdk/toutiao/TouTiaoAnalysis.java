/*
 * Feeds TouTiao's AppLog. onCreate initialises it with the id from setAppId, so setAppId must be
 * called first. commitAPI reports a register event under the account's saved open id. customEvent
 * turns the event's Bundle into a JSON object, sending an empty object when params is null.
 */
package com.sdk.toutiao;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.pelvotia.lib.GameAnalysisSDK;
import com.pelvotia.lib.SDKCenter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the player's registration and the game's custom events to TouTiao's analytics.
 */
public class TouTiaoAnalysis extends GameAnalysisSDK {
    private String mAppId;

    public void setAppId(String appId) {
        mAppId = appId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState, Activity activity) {
        super.onCreate(savedInstanceState, activity);
        AppLog.init(activity, mAppId);
    }

    /**
     * Registers the player under the open id that the account saved last.
     */
    public void commitAPI() {
        // getOpenId is null until the account saves one, so calling this earlier hands null to
        // AppLog.
        AppLog.setUserUniqueID(SDKCenter.account().getOpenId());
        AppLog.onEventV3("register", null);
    }

    @Override
    public void customEvent(String eventName, Bundle params) {
        JSONObject json = new JSONObject();
        if (params != null) {
            try {
                for (String key : params.keySet()) {
                    json.put(key, params.get(key));
                }
            } catch (JSONException e) {
                Log.e("TouTiaoAnalysis", eventName, e);
            }
        }
        AppLog.onEventV3(eventName, json);
    }
}

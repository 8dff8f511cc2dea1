package com.pelvotia.lib;

import android.os.Bundle;

/**
 * Base of the analysis SDKs, which SDKCenter keys by class name and hands every custom event.
 */
public class GameAnalysisSDK extends ISDK {
    /**
     * params may be null.
     */
    public void customEvent(String eventName, Bundle params) {
    }
}

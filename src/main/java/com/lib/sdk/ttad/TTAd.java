/*
 * Connects the ad SDK to the game's ad framework. It overrides GameAdSDK hooks to route each
 * request to one of five per-format helpers, and it receives their results through the Callback
 * interfaces it implements, passing them on through the inherited notify methods. setAppId and
 * setAppName should be called before onCreate, which initializes the SDK with them, requests
 * permissions and creates the single TTAdNative that all helpers share. Rewarded video is gated by
 * mIsLoading, so only one request runs until didRewardDone.
 */
package com.lib.sdk.ttad;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.pelvotia.lib.GameAdSDK;

public class TTAd extends GameAdSDK implements ExRewardAd.Callback , ExSplashAd.Callback,  ExBannerAd.Callback, ExInformationAd.Callback, ExInteractionAd.Callback{
    private String mAppId;
    private String mAppName;
    private TTAdNative mTTAdNative;
    ExBannerAd mExBannerAd;
    ExInformationAd mInformationAd;
    ExInteractionAd mExInteractionAd;
    ExRewardAd mExRewardAd;
    ExSplashAd mExSplashAd;
    /**
     * Set by PlayRewardAd and cleared only in didRewardDone. While it is true, further reward
     * requests are ignored.
     */
    private boolean mIsLoading = false;
    
    public void setAppId(String appId) {
        mAppId = appId;
    }
    
    public void setAppName(String name) {
        mAppName = name;
    }

    @Override
    public void onCreate(final Bundle bundle, Activity gameActivity) {
        super.onCreate(bundle, gameActivity);
        //初始化sdk
        TTAdManagerHolder.init(getGameActivity(), mAppId, mAppName);
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        //申请部分权限
        TTAdManagerHolder.get().requestPermissionIfNecessary(getGameActivity());
        //创建TTAdNative对象,用于调用广告请求接口
        mTTAdNative = ttAdManager.createAdNative(getGameActivity());

        mExInteractionAd = new ExInteractionAd(getGameActivity(), mTTAdNative, this);
        mExRewardAd = new ExRewardAd(getGameActivity(), mTTAdNative, this);
        mExBannerAd = new ExBannerAd(getGameActivity(), mTTAdNative, this);
        mInformationAd = new ExInformationAd(getGameActivity(), mTTAdNative, this);
        // Built last. Its constructor adds a full-size container to the game activity.
        mExSplashAd = new ExSplashAd(getGameActivity(), mTTAdNative, this);
    }

    @Override
    protected void PlayRewardAd(Bundle param) {
        if (mIsLoading) {
            return;
        }
        mIsLoading = true;
        super.PlayRewardAd(param);

        String videoCode = param.getString("VideoCode");
        // Only the exact string "true" selects horizontal playback, and any other value selects
        // vertical.
        boolean isHorizontal = param.getString("VideoOrientation").equals("true");
        String userID = param.getString("UserID");
        String guid = param.getString("GUID");
        String adWay = param.getString("AdWay");
        mExRewardAd.loadVideoAd(videoCode, isHorizontal? TTAdConstant.HORIZONTAL : TTAdConstant.VERTICAL, userID, guid, adWay);
    }

    @Override
    public void didGameBannerAdClickDone() {
        super.notifyGameBannerAdClick();
    }

    @Override
    public void didGameInteractionAdClickDone() {
        super.notifyGameInteractionAdClick();
    }

    @Override
    public void didGameInfomationAdClickDone() {
        super.notifyGameInfomationAdClick();
    }

    @Override
    public void didRewardDone(String error) {
        // Any non-null error clears the busy flag but sends nothing to the game, so only a
        // verified reward produces notifyGameRewardFinish.
        mIsLoading = false;
        if (null != error) {
            return;
        }
        
        super.notifyGameRewardFinish(null);
    }

    @Override
    protected void operateBanner(Bundle param) {
        super.operateBanner(param);
        mExBannerAd.operate(param);
    }

    @Override
    protected void operateInformation(Bundle param) {
        super.operateInformation(param);
        mInformationAd.operate(param);
    }

    @Override
    protected void operateInteraction(Bundle param) {
        super.operateInteraction(param);
        mExInteractionAd.operate(param);
    }

    @Override
    protected void operateSplash(Bundle param) {
        super.operateSplash(param);
        String videoCode = param.getString("VideoCode");
        mExSplashAd.playSplash(videoCode);
    }

    @Override
    public void didSplashAdDone(String error) {
        // The error is passed through unchanged, and ExSplashAd always supplies null.
        super.notifyGameSplashFinish(error);
    }
}

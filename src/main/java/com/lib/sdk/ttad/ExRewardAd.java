/*
 * Loads and shows rewarded video ads, and reports the outcome through Callback.didRewardDone: null
 * means the reward was earned, and any string is an error message. loadVideoAd first checks mMap
 * for an ad already held for the placement and shows it directly. Otherwise it requests a new ad
 * with a fixed reward name and amount, the user id, the GUID as media extra and the requested
 * orientation. The load callback stores the ad in mCurRewardVideoAd and attaches listeners, and
 * the cached callback shows it. Show and completion events go to analytics tagged with adWay, and
 * closing the ad reports success only if the reward was verified.
 */
package com.lib.sdk.ttad;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.pelvotia.lib.SDKCenter;
import com.sdk.toutiao.TouTiaoAnalysis;

import java.util.HashMap;

// 激励视频广告
public class ExRewardAd {
    private static String TAG = "ExRewardAd";
    public TouTiaoAnalysis touTiaoAnalysis;
    /**
     * Placement id to ad. Read by loadVideoAd to reuse an ad for the same id.
     */
    private HashMap<String, TTRewardVideoAd> mMap = new HashMap<>();
    private TTAdNative mTTAdNative;
    private Activity mActivity;
    /**
     * The ad that PlayVideoAd shows. It is set either from mMap or by onRewardVideoAdLoad.
     */
    private TTRewardVideoAd mCurRewardVideoAd;
    protected Callback m_callback;
    public ExRewardAd(Activity activity, TTAdNative ttAdNative, Callback callback) {
        mActivity = activity;
        mTTAdNative = ttAdNative;
        m_callback = callback;
        touTiaoAnalysis = (TouTiaoAnalysis) SDKCenter.getInstance().gameAnalysis().get(TouTiaoAnalysis.class.getName());
    }

    /**
     * TTAd clears its busy flag in didRewardDone, so a request counts as finished only when one of
     * the callbacks here calls it.
     */
    public void loadVideoAd(String videoCode, int videoOrientation, String userID, String GUID, String adWay) {
        TTRewardVideoAd ad = mMap.get(videoCode);
        // 已经请求存在了
        if (null != ad) {
            // This reuse path binds no new listener, so events from this ad carry the adWay given
            // when its listener was first attached, not this call's adWay.
            mCurRewardVideoAd = ad;
            PlayVideoAd();
            return;
        }

        // 视频广告
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(videoCode)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(3)  //奖励的数量
                .setUserID(userID)//用户id
                .setMediaExtra(GUID) //附加参数
                .setOrientation(videoOrientation) //期望视频的播放方向
                .build();
        //请求广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, "onError: " + message);
                // Load failure passes the SDK message, so the caller sees a non-null error and
                // grants nothing.
                m_callback.didRewardDone(message);
            }

            @Override
            public void onRewardVideoCached() {
                Log.d(TAG, "onRewardVideoCached: ");
                // PlayVideoAd reads mCurRewardVideoAd, so this relies on onRewardVideoAdLoad
                // having set it for this ad first.
                PlayVideoAd();
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.d(TAG, "onRewardVideoAdLoad: ");
                mCurRewardVideoAd = ad;
                // adWay is captured by the listeners so every analytics event of this ad is tagged
                // with it.
                setRewardAdInteractionListener(ad, adWay);
            }
        });
    }

    private void PlayVideoAd() {
        mCurRewardVideoAd.showRewardVideoAd(mActivity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
    }

    private void setRewardAdInteractionListener(TTRewardVideoAd ad, String adWay) {
        ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            // Kept per listener, so each ad starts unverified. onRewardVerify writes it and
            // onAdClose reads it.
            private boolean mRewardVerified = false;

            @Override
            public void onAdShow() {
                Log.d(TAG, "onAdShow: ");

                Bundle bundle = new Bundle();
                bundle.putString("adWay", adWay);
                SDKCenter.notifyGameAnalysisCustomEvent("RewardAd_OnAdShow", bundle);
            }

            @Override
            public void onAdVideoBarClick() {
                Log.d(TAG, "onAdVideoBarClick: ");
            }

            @Override
            public void onAdClose() {
                Log.d(TAG, "onAdClose: ");
                // For example, a close after onRewardVerify(true, ...) reports null, which means
                // success. A close with no verify call, or after verify false, reports an error
                // string.
                if (mRewardVerified) {
                    m_callback.didRewardDone(null);
                } else {
                    m_callback.didRewardDone("rewardVideoAd reward not verified");
                }
            }

            @Override
            public void onVideoComplete() {
                Log.d(TAG, "onVideoComplete: ");

                Bundle bundle = new Bundle();
                bundle.putString("adWay", adWay);
                SDKCenter.notifyGameAnalysisCustomEvent("RewardAd_ShowSuccess", bundle);
            }

            @Override
            public void onVideoError() {
                Log.d(TAG, "onVideoError: ");
                m_callback.didRewardDone("rewardVideoAd error");
            }

            @Override
            public void onRewardVerify(boolean verify, int amount, String name) {
                Log.d(TAG, "onRewardVerify: verify:" + verify + " amount:" + amount + " name:" + name);
                // The latest verify value wins, so a later false would clear an earlier true.
                // amount and name are only logged.
                mRewardVerified = verify;
            }

            public void onSkippedVideo() {
                Log.d(TAG, "onSkippedVideo: ");
            }
        });

        // Attached whatever the ad's interaction type, and every callback only logs.
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                Log.d(TAG, "onIdle: ");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                Log.d(TAG, "onDownloadActive: ");
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                Log.d(TAG, "onDownloadPaused: ");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                Log.d(TAG, "onDownloadFailed: ");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                Log.d(TAG, "onDownloadFinished: ");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                Log.d(TAG, "onInstalled: ");
            }
        });
    }

    /**
     * A null error means the reward was verified and the ad closed.
     */
    public interface Callback {
        void didRewardDone(String error);
    }
}

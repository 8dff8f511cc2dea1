/*
 * Shows a splash ad inside a full-size RelativeLayout that the constructor adds to the activity's
 * content. playSplash requests an ad sized to the screen, with AD_TIME_OUT as the load timeout. On
 * success the SDK's splash view replaces whatever the container held, and an interaction listener
 * is attached, plus a download listener for download ads. A load error, a timeout, a skip and the
 * end of the ad's time all go through RemoveSplash, which empties the container and reports
 * completion with a null error. Show and click events go to analytics.
 */
package com.lib.sdk.ttad;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.MainThread;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.pelvotia.lib.SDKCenter;
import com.sdk.toutiao.TouTiaoAnalysis;

public class ExSplashAd {
    private static String TAG = "ExSplashAd";
    /**
     * Passed as the timeout argument of loadSplashAd, whose onTimeout then removes the splash.
     */
    private final static int AD_TIME_OUT = 3000;
    //用于承载开屏广告视图的容器
    private ViewGroup mSplashContainer;
    private TTAdNative mTTAdNative;
    private Activity mActivity;
    protected Callback m_callback;

    public TouTiaoAnalysis touTiaoAnalysis;
    public ExSplashAd(Activity activity, TTAdNative ttAdNative, Callback callback) {
        mActivity = activity;
        mTTAdNative = ttAdNative;
        m_callback = callback;

        // Constructing this class at once adds an empty, full-size container to the activity.
        // RemoveSplash only empties it, so it stays attached.
        mSplashContainer = new RelativeLayout(mActivity);
        mActivity.addContentView(mSplashContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        touTiaoAnalysis = (TouTiaoAnalysis) SDKCenter.getInstance().gameAnalysis().get(TouTiaoAnalysis.class.getName());
    }
    public void playSplash(String videoCode) {
        float expressWidth = UIUtils.getScreenWidthDp(mActivity);
        float expressHeight = UIUtils.getHeight(mActivity);

        //创建开屏广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(videoCode)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                //模板广告期望的大小,单位dp
                .setExpressViewAcceptedSize(expressWidth, expressHeight)
                .build();
        //请求开屏广告
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @MainThread
            @Override
            public void onError(int code, String message) {
                // String.valueOf turns a null message into the text "null" instead of failing.
                Log.d(TAG, String.valueOf(message));
                // The code and message are only logged. The game is told the splash is done
                // exactly as on a normal finish.
                RemoveSplash();
            }

            @MainThread
            @Override
            public void onTimeout() {
                Log.d(TAG, "开屏广告加载超时");
                RemoveSplash();
            }

            @MainThread
            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                Log.d(TAG, "开屏广告请求成功");
                // A null ad returns without RemoveSplash, so didSplashAdDone is not called in that
                // case.
                if (ad == null) {
                    return;
                }
                //获取SplashView
                View view = ad.getSplashView();
                if (view != null && mSplashContainer != null) {
                    // Existing children are cleared first, so repeated playSplash calls do not
                    // stack splash views.
                    mSplashContainer.removeAllViews();
                    //把SplashView 添加到ViewGroup中
                    mSplashContainer.addView(view);
                }

                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d(TAG, "onAdClicked");
                        SDKCenter.notifyGameAnalysisCustomEvent("SplashAd_OnClick", null);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d(TAG, "onAdShow");
                        SDKCenter.notifyGameAnalysisCustomEvent("SplashAd_OnAdShow", null);
                    }

                    @Override
                    public void onAdSkip() {
                        Log.d(TAG, "onAdSkip");
                        // Skipping ends the splash in the same way as the ad running out of time.
                        RemoveSplash();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d(TAG, "onAdTimeOver");
                        RemoveSplash();
                    }
                });
                //下载类广告，监听广告下载状态
                if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        // Kept per listener, so the downloading log appears once per ad.
                        boolean hasShow = false;
                        @Override
                        public void onIdle() {
                        }
                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {
                                Log.d(TAG, "下载中: ");
                                hasShow = true;
                            }
                        }
                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.d(TAG, "下载暂停...");
                        }
                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.d(TAG, "下载失败...");
                        }
                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            Log.d(TAG, "下载完成...");
                        }
                        @Override
                        public void onInstalled(String fileName, String appName) {
                            Log.d(TAG, "安装完成...");
                        }
                    });
                }
            }
        }, AD_TIME_OUT);
    }
    /**
     * Always passes null, so the game cannot tell a failed or timed-out splash from one that ran
     * to the end.
     */
    private void RemoveSplash() {
        mSplashContainer.removeAllViews();
        m_callback.didSplashAdDone(null);
    }

    public interface Callback {
        void didSplashAdDone(String error);
    }
}

/*
 * Manages interstitial express ads for several placements. Each placement is registered by id with
 * a width and keeps its own queue of rendered ads. operate dispatches Init, Preload and Play
 * commands from a Bundle. Only one load runs at a time: preloadInteraction claims mLoadVideoCode,
 * the SDK returns one ad, bindAdListener attaches listeners and render is called, and only on
 * render success is the ad queued under the placement held in mLoadVideoCode. Play takes the head
 * of a queue, or, when the queue is empty, sets mIsShowAfterLoaded and starts a load so that the
 * render-success callback plays the ad.
 */
package com.lib.sdk.ttad;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.pelvotia.lib.SDKCenter;
import com.sdk.toutiao.TouTiaoAnalysis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 插屏广告
public class ExInteractionAd {
    private static String TAG = "InteractionAd";
    /**
     * Target queue length per placement: checkPreloadCount requests more ads for a placement whose
     * list is shorter than this, so with 1 each placement aims to keep one rendered ad waiting.
     */
    private static int PRELOADCOUNT = 1; // 预留的广告数量
    /**
     * Keyed by placement id. Entries are added only by initInteractionData and are never removed
     * in this class.
     */
    private HashMap<String, InteractionItem> mInteractionDataMap = new HashMap<>();
    /**
     * Acts as a single in-flight lock across all placements: while it is non-null,
     * preloadInteraction does nothing. It is cleared on load error, a load with no ads, render
     * failure and render success.
     */
    private String mLoadVideoCode = null; // 当前正在请求广告的位置id
    /**
     * Non-null from the moment playInteraction takes an ad until onAdDismiss clears it. While it
     * is set, playInteraction shows this same ad again instead of taking one from a queue.
     */
    private TTNativeExpressAd mInteractionAd = null; // 当前正在展示的广告
    /**
     * Read by onRenderSuccess to choose between playing at once and topping up preloads, and
     * cleared there after playing.
     */
    private boolean mIsShowAfterLoaded = false; // 请求完毕之后是否播放
    /**
     * Shared by every download listener this instance creates, so the downloading log appears once
     * for the life of the object, not once per ad.
     */
    private boolean mHasShowDownloadActive = false;

    private TTAdNative mTTAdNative;
    private Activity mActivity;
    protected Callback m_callback;
    public TouTiaoAnalysis touTiaoAnalysis;
    public ExInteractionAd(Activity activity, TTAdNative ttAdNative, Callback callback) {
        mActivity = activity;
        mTTAdNative = ttAdNative;
        m_callback = callback;
        touTiaoAnalysis = (TouTiaoAnalysis) SDKCenter.getInstance().gameAnalysis().get(TouTiaoAnalysis.class.getName());
    }

    /**
     * A missing OperateType makes the string switch throw NullPointerException, and unknown types
     * fall through and are ignored. Init parses InteractionWidth and InteractionHeight with
     * Integer.parseInt, so a non-numeric value throws NumberFormatException.
     */
    public void operate(Bundle param) {
        String operateType = param.getString("OperateType");
        Log.d(TAG, "operate: " + operateType);

        switch (operateType) {
            case "Init": {
                initInteractionData(param.getString("VideoCode"),
                        Integer.parseInt(param.getString("InteractionWidth")),
                        Integer.parseInt(param.getString("InteractionHeight"))
                );
                break;
            }
            case "Preload": {
                preloadInteraction(param.getString("VideoCode"));
                break;
            }
            case "Play": {
                playInteraction(param.getString("VideoCode"));
            }
        }
    }

    /**
     * A repeated Init for the same id keeps the first width and height and leaves its queue
     * untouched.
     */
    public void initInteractionData(String videoCode, int width, int height) {
        if (mInteractionDataMap.containsKey(videoCode)) {
            return;
        }

        InteractionItem item = new InteractionItem(videoCode, width, height);
        mInteractionDataMap.put(videoCode, item);
    }

    public void preloadInteraction(String videoCode) {
        // 广告位未初始化或者正在加载中，则return；
        if (!mInteractionDataMap.containsKey(videoCode) || null != mLoadVideoCode) {
            return;
        }

        // The slot is claimed before the request goes out, so a second call that arrives before
        // any callback is dropped. The listener below or the render callbacks in bindAdListener
        // release it.
        mLoadVideoCode = videoCode;
        InteractionItem item = mInteractionDataMap.get(videoCode);

        // Only the width is sent as the express size, converted from pixels to dp by
        // UIUtils.px2dip. The height argument is 0, not item.height, and one ad is requested.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(item.videoCode)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setImageAcceptedSize(640, 320)
                .setExpressViewAcceptedSize(UIUtils.px2dip(mActivity, item.width), 0)
                .build();

        //请求插屏广告
        mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                mLoadVideoCode = null;

                //请求失败回调
                Log.d(TAG, "load error : " + code + ", " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty result releases the slot without queuing anything.
                // mIsShowAfterLoaded is left as it is.
                if (ads == null || ads.size() == 0) {
                    mLoadVideoCode = null;
                    return;
                }
                // Only the first ad is used, which matches setAdCount(1). Listeners are bound
                // before render is called so that the render callbacks reach this class.
                TTNativeExpressAd ad = ads.get(0);
                // 设置监听器
                bindAdListener(ad);
                // 执行渲染
                ad.render();
            }
        });
    }

    /**
     * The placement must have been registered by Init, because an unknown id yields a null item.
     * If an ad is already showing, it is shown again rather than replaced.
     */
    public void playInteraction(String videoCode) {
        // 当前没有播放广告
        if (null == mInteractionAd) {
            InteractionItem item = mInteractionDataMap.get(videoCode);
            // 播放列表无广告
            if (item.adList.isEmpty()) {
                // 在广告加载返回之后，会触发播放
                mIsShowAfterLoaded = true;
                // 请求广告
                preloadInteraction(videoCode);
                return;
            } else {
                // 获取列表的第一个数据进行播放
                mInteractionAd = item.adList.get(0);
                // Example: with queue [A] and PRELOADCOUNT 1, A is removed, the queue drops to 0,
                // and checkPreloadCount requests a replacement before A is shown.
                item.adList.remove(0);
                // 请求一个新的广告
                checkPreloadCount();
            }
        }

        mInteractionAd.showInteractionExpressAd(mActivity);
    }

    // 绑定插屏广告 - 此处重要
    private void bindAdListener(TTNativeExpressAd ad) {
        // These callbacks drive the queue. The render callbacks release the load slot, and dismiss
        // frees mInteractionAd so the next play takes a new ad.
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdDismiss() {
                Log.d(TAG, "广告关闭");
                mInteractionAd = null;
            }

            @Override
            public void onAdClicked(View view, int type) {
                Log.d(TAG, "广告被点击");
                m_callback.didGameInteractionAdClickDone();
                SDKCenter.notifyGameAnalysisCustomEvent("InteractionAd_OnClick", null);
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.d(TAG, "广告展示");
                SDKCenter.notifyGameAnalysisCustomEvent("InteractionAd_OnAdShow", null);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.d(TAG, msg + " code:" + code);
                // Render failure releases the slot without queuing the ad, and no retry is made
                // here.
                mLoadVideoCode = null;
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.d(TAG, "渲染成功");
                // mLoadVideoCode still names the placement this ad was requested for, because no
                // other request can start while it is set. It is read before being cleared so the
                // ad lands in the right queue.
                String videoCode = mLoadVideoCode;
                mLoadVideoCode = null;

                InteractionItem item = mInteractionDataMap.get(videoCode);
                item.adList.add(ad);
                // 请求完毕执行播放
                if (mIsShowAfterLoaded) {
                    // playInteraction finds the ad just added, so it shows the ad without another
                    // load. The flag is cleared only after that call returns.
                    playInteraction(videoCode);
                    mIsShowAfterLoaded = false;
                } else {
                    // 预加载数量不足，继续请求
                    checkPreloadCount();
                }
            }
        });
        //dislike设置
        bindDislike(ad);
        // Only app-download ads get a download listener. Other ads return here after the dislike
        // callback is bound.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                Log.d(TAG, "点击开始下载");
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                    Log.d(TAG, "下载中，点击暂停");
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                Log.d(TAG, "下载暂停，点击继续");
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                Log.d(TAG, "下载失败，点击重新下载");
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                Log.d(TAG, "安装完成，点击图片打开");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                Log.d(TAG, "点击安装");
            }
        });
    }

    //设置广告的不喜欢回调
    private void bindDislike(TTNativeExpressAd ad) {
        // Both choices only log, so a disliked ad stays in its queue or on screen.
        ad.setDislikeCallback(mActivity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                Log.d(TAG, "\t\t\t\t\t\t\t" +
                        "感谢您的反馈!" +
                        "\t\t\t\t\t\t\n" +
                        "我们将为您带来更优质的广告体验");
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "点击取消 ");
            }

        });
    }

    /**
     * Scans placements in HashMap iteration order, not registration order, and starts a load for
     * the first one below PRELOADCOUNT. It then stops, because only one load may run at a time.
     * Each render success calls this again, so the queues fill one by one. If a load is already
     * running, preloadInteraction returns and nothing is requested.
     */
    private void checkPreloadCount() {
        for (Map.Entry<String, InteractionItem> entry : mInteractionDataMap.entrySet()) {
            InteractionItem item = entry.getValue();
            if (item.adList.size() < PRELOADCOUNT) {
                preloadInteraction(item.videoCode);
                break;
            }
        }
    }

    /**
     * Per-placement record. width is in pixels and is converted to dp when a request is built.
     * adList holds rendered ads, oldest first.
     */
    class InteractionItem {
        public String videoCode;
        public int width;
        public int height;
        private ArrayList<TTNativeExpressAd> adList = null;

        public InteractionItem(String videoCode, int width, int height){
            this.videoCode = videoCode;
            this.width = width;
            this.height = height;
            adList = new ArrayList<TTNativeExpressAd>();
        }
    }

    /**
     * Implemented by the owner to hear about clicks on interstitial ads.
     */
    public interface Callback {
        void didGameInteractionAdClickDone();
    }
}

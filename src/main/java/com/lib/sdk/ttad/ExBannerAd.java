/*
 * Manages express banner ads for one activity through a full-screen, initially invisible
 * RelativeLayout overlay. operate turns Bundle commands (Init, Preload, Play, Remove) into method
 * calls, and a code must be registered by Init before anything else works for it. preloadBanner
 * requests one ad, queues it in that code's BannerItem and renders it, and playBanner takes the
 * oldest rendered ad and pins it to the bottom of the overlay. mLoadVideoCode allows a single
 * request in flight, mShowVideoCode keeps one banner on screen, and load or render failures
 * re-request at once.
 */
package com.lib.sdk.ttad;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.pelvotia.lib.SDKCenter;
import com.sdk.toutiao.TouTiaoAnalysis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExBannerAd {

    private static String TAG = "ExBannerAd";
    protected Callback m_callback;
    private ViewGroup mBannerContainer;

    private Activity mActivity;
    private TTAdNative mTTAdNative;

    /**
     * Per-code state; entries are added only by initBannerData and never removed, and
     * preloadBanner ignores codes that are absent.
     */
    private HashMap<String,BannerItem> mBannerDataMap = new HashMap<>();

    //预加载是否成功
    private boolean isPreloadSuccess = false;

    //正在显示的广告
    private String mShowVideoCode = null;
    /**
     * Code of the request in flight, or null when idle; while set, preloadBanner calls for any
     * code are dropped rather than queued, and each load or render outcome clears it.
     */
    private String mLoadVideoCode = null;

    //对接今日头条
    public TouTiaoAnalysis touTiaoAnalysis;

    public interface Callback
    {
        void didGameBannerAdClickDone();
    }

    /**
     * Holds the Init sizes and a FIFO queue of loaded ads for one code; preloadBanner appends to
     * the queue and playBanner consumes from its front.
     */
    class BannerItem{
        public String videoCode;
        public int width;
        public int height;

        private ArrayList<View> viewList = null;
        private ArrayList<TdInfo> AdList = null;

        public BannerItem(String videoCode, int width, int height){
            this.videoCode = videoCode;
            this.width = width;
            this.height = height;

            viewList = new ArrayList<>();
            AdList = new ArrayList<>();
        }

    }

    /**
     * Pairs a loaded ad with its rendered view; view stays null until onRenderSuccess, which
     * playBanner reads as not ready.
     */
    class TdInfo{
        public TTNativeExpressAd ad;
        public View view = null;
    }

    public ExBannerAd(Activity activity, TTAdNative ttAdNative,  Callback callback){
        mActivity = activity;
        mTTAdNative = ttAdNative;
        m_callback = callback;

        // The overlay covers the whole content area and starts invisible, so nothing appears until
        // playBanner.
        mBannerContainer = new RelativeLayout(mActivity);
        mActivity.addContentView(mBannerContainer,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        mBannerContainer.setVisibility(View.INVISIBLE);

        //对接今日头条
        touTiaoAnalysis = (TouTiaoAnalysis) SDKCenter.getInstance().gameAnalysis().get(TouTiaoAnalysis.class.getName());
    }

    public void operate(Bundle bundle)
    {
        String operateType = bundle.getString("OperateType");
        Log.d(TAG,"operate: " + operateType);
        // A missing OperateType makes this string switch throw NullPointerException; unknown types
        // reach default and do nothing.
        switch (operateType){
            case "Init":{
                String videoCode = bundle.getString("VideoCode");
                // Integer.parseInt throws NumberFormatException if BannerWidth or BannerHeight is
                // missing or not a number.
                int width = Integer.parseInt((bundle.getString("BannerWidth")));
                int height = Integer.parseInt(bundle.getString("BannerHeight"));
                initBannerData(videoCode,width,height);
                break;
            }
            case "Preload":{
                String videoCode = bundle.getString("VideoCode");
                preloadBanner(videoCode,false);
                break;
            }
            case "Play":{
                String videoCode = bundle.getString("VideoCode");
                playBanner(videoCode);
                break;
            }
            case "Remove":{
                removeBanner();
                break;
            }
            default:break;
        }
    }

    private void bindAdListener(TTNativeExpressAd ad, final String adCode, final boolean isPlay, final TdInfo tdInfo) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log.d(TAG, "onAdClicked: ");
                m_callback.didGameBannerAdClickDone();

                //数据上报--广告点击
                SDKCenter.notifyGameAnalysisCustomEvent("Banner_OnClick",null);
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.d(TAG, "onAdShow: ");
                SDKCenter.notifyGameAnalysisCustomEvent("Banner_OnAdShow",null);

                // Once a banner is on screen, the lock is cleared and one more ad is queued with
                // isPlay false, so the next play finds a ready ad.
                mLoadVideoCode = null;
                preloadBanner(adCode,false);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                mLoadVideoCode = null;
                // The failed entry stays queued with a null view for playBanner to drop, and
                // isPlay true lets the replacement display itself once it renders.
                preloadBanner(adCode,true);
                Log.d(TAG, "onRenderFail: "+ msg + " code:" + code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.d(TAG, "onRenderSuccess: ");

                mLoadVideoCode = null;
                tdInfo.view = view;

                // The ad is shown automatically only when this load came from a play request and
                // the overlay is still visible; after removeBanner it just stays queued.
                if(isPlay){
                    if(mBannerContainer.getVisibility() == View.VISIBLE)
                        playBanner(adCode);
                }
            }
        });

        ad.setDislikeCallback(mActivity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                Log.d(TAG, "onSelected: " + value);
                mBannerContainer.removeAllViews();

                // A disliked banner is cleared and hidden, and a replacement is queued for the
                // code that was showing.
                String oldVideoCode = mShowVideoCode;
                mShowVideoCode = null;
                removeBanner();

                preloadBanner(oldVideoCode,false);
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "onCancel: ");
            }
        });
    }

    public void preloadBanner(final String adCode,final boolean isPlay){
        if(!mBannerDataMap.containsKey(adCode))
            return;
        if(mLoadVideoCode != null)
            return;
        mLoadVideoCode = adCode;

        BannerItem bannerItem = mBannerDataMap.get(adCode);
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        //屏幕宽度（像素）
        int width = dm.widthPixels;

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(bannerItem.videoCode)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(UIUtils.px2dip(mActivity, width), 0)
                .setImageAcceptedSize(640, 320)
                .build();
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, "code: " + code + " message: " + message);
                // An error clears the lock and requests the same code again immediately, with no
                // delay or retry limit.
                mLoadVideoCode = null;
                preloadBanner(adCode,isPlay);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                Log.d(TAG, "onNativeExpressAdLoad");
                if (ads == null || ads.size() == 0)
                {
                    mLoadVideoCode = null;
                    preloadBanner(adCode,isPlay);
                    return;
                }
                // Set once and never cleared; after the first success, playBanner with an empty
                // queue no longer forces the lock open.
                isPreloadSuccess = true;

                mLoadVideoCode = null;
                TTNativeExpressAd ttad = ads.get(0);
                // 30 s between carousel slides.
                ttad.setSlideIntervalTime(30*1000);
                BannerItem bannerItem = mBannerDataMap.get(adCode);

                TdInfo tdInfo = new TdInfo();
                tdInfo.ad = ttad;
                // Queued before rendering, so queue order follows load order; onRenderSuccess
                // attaches the view to this entry later.
                bannerItem.AdList.add(tdInfo);

                bindAdListener(ttad,adCode,isPlay,tdInfo);

                // Render results arrive through the listener bound on the previous line, so
                // binding has to come first.
                ttad.render();
            }
        });
    }

    public void initBannerData(String videoCode,int width,int height){
        if(mBannerDataMap.containsKey(videoCode))
            return;

        BannerItem bannerItem = new BannerItem(videoCode,width,height);
        mBannerDataMap.put(videoCode, bannerItem);
    }

    public  void playBanner(final String videoCode){
        // The overlay becomes visible before the early return, so a pending play-triggered render
        // sees it visible and displays.
        mBannerContainer.setVisibility(View.VISIBLE);

        if(mShowVideoCode != null)
            return;

        BannerItem bannerItem = mBannerDataMap.get(videoCode);
        // With an empty queue, the lock is cleared to force a new request unless some load has
        // already succeeded; isPlay true makes onRenderSuccess call back here.
        if(bannerItem.AdList.isEmpty()) {
            Log.d(TAG,"List为空");
            if(!isPreloadSuccess)
            {
                mLoadVideoCode = null;
            }
            preloadBanner(videoCode, true);
            return;
        }

        TdInfo ad = bannerItem.AdList.get(0);
        // The front entry is removed whether or not it rendered; one without a view is discarded
        // and a fresh load is requested.
        bannerItem.AdList.remove(0);
        if(ad.view != null) {

            // While mShowVideoCode is set, later plays return early until removeBanner or a
            // dislike clears it.
            mShowVideoCode = videoCode;
            mBannerContainer.removeAllViews();
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mBannerContainer.addView(ad.view, layoutParams);
        }
        else
        {
            preloadBanner(videoCode,true);
        }
    }

    public void removeBanner(){
        // Only hides the overlay; the banner view stays attached until the next playBanner or a
        // dislike calls removeAllViews.
        mBannerContainer.setVisibility(View.INVISIBLE);
        mShowVideoCode = null;
    }
}

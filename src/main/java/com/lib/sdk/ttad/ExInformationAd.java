/*
 * Shows native express ads at the bottom of a full-screen overlay, following the same flow as
 * ExBannerAd. operate maps Bundle commands to init, preload, play and remove. A code must be
 * registered by initInformationData before anything else works for it. preloadInformation loads
 * one ad through loadNativeExpressAd, queues it in that code's InformationItem and renders it, and
 * playInformation shows the oldest rendered ad. mLoadVideoCode lets one request run at a time,
 * mShowVideoCode keeps a shown ad in place, and failures trigger an immediate reload.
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

public class ExInformationAd {

    private static String TAG = "ExInformationAd";
    protected Callback m_callback;
    private ViewGroup mInformationContainer;

    private Activity mActivity;
    private TTAdNative mTTAdNative;

    /**
     * Keyed by ad code; filled only by initInformationData, and preloadInformation returns early
     * for any code missing here.
     */
    private HashMap<String,InformationItem> mInforDataMap = new HashMap<>();

    //预加载是否成功
    private boolean isPreloadSuccess = false;

    //正在显示的广告
    private String mShowVideoCode = null;

    /**
     * Code whose load or render is pending, or null when idle; a non-null value makes
     * preloadInformation drop new requests for every code.
     */
    private String mLoadVideoCode = null;
    //对接今日头条
    public TouTiaoAnalysis touTiaoAnalysis;

    public interface Callback{
        void didGameInfomationAdClickDone();
    }

    /**
     * A FIFO queue of loaded ads for one code plus the sizes given at Init; appends come from
     * preloadInformation and removals from playInformation.
     */
    class InformationItem{
        public String videoCode;
        public int width;
        public int height;

        private ArrayList<TdInfo> AdList = null;

        public InformationItem(String videoCode, int width, int height){
            this.videoCode = videoCode;
            this.width = width;
            this.height = height;
            AdList = new ArrayList<>();
        }

    }

    /**
     * view is null until onRenderSuccess, and playInformation drops any entry still in that state
     * instead of showing it.
     */
    class TdInfo{
        public TTNativeExpressAd ad;
        public View view = null;
    }

    public ExInformationAd(Activity activity, TTAdNative ttAdNative, Callback callback){
        mActivity = activity;
        mTTAdNative = ttAdNative;
        m_callback = callback;

        // Added once over the whole content area and hidden, so registering this class shows
        // nothing until a play.
        mInformationContainer = new RelativeLayout(mActivity);
        mActivity.addContentView(mInformationContainer,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        mInformationContainer.setVisibility(View.INVISIBLE);

        //对接今日头条
        touTiaoAnalysis = (TouTiaoAnalysis) SDKCenter.getInstance().gameAnalysis().get(TouTiaoAnalysis.class.getName());
    }

    public void operate(Bundle bundle)
    {
        String operateType = bundle.getString("OperateType");
        Log.d(TAG,"operate: " + operateType);
        // A missing OperateType makes this string switch throw NullPointerException; any other
        // unknown value is ignored.
        switch (operateType){
            case "Init":{
                String videoCode = bundle.getString("VideoCode");
                // Integer.parseInt throws NumberFormatException when InformationWidth or
                // InformationHeight is absent or not numeric.
                int width = Integer.parseInt(bundle.getString("InformationWidth"));
                int height = Integer.parseInt(bundle.getString("InformationHeight"));
                initInformationData(videoCode,width,height);
                break;
            }
            case "Preload":{
                String videoCode = bundle.getString("VideoCode");
                preloadInformation(videoCode,false);
                break;
            }
            case "Play":{
                String videoCode = bundle.getString("VideoCode");
                playInformation(videoCode);
                break;
            }
            case "Remove":{
                removeInformation();
                break;
            }
            default:break;
        }
    }

    public void initInformationData(String videoCode,int width,int height){
        // A repeated Init for a known code is ignored, so the first width and height stay in
        // place.
        if(mInforDataMap.containsKey(videoCode))
            return;

        InformationItem infoItem = new InformationItem(videoCode,width,height);
        mInforDataMap.put(videoCode, infoItem);
    }

    public  void playInformation(final String videoCode){
        // Visibility is set before the early return, which lets a render started by this play pass
        // the visibility check in onRenderSuccess.
        mInformationContainer.setVisibility(View.VISIBLE);
        Log.d(TAG,"播放信息流");

        if(mShowVideoCode != null)
            return;

        InformationItem infoItem = mInforDataMap.get(videoCode);
        // Nothing queued: until some load has succeeded the lock is forced open so a request goes
        // out even if one is pending, and isPlay true brings onRenderSuccess back here.
        if(infoItem.AdList.isEmpty()) {
            Log.d(TAG,"List为空");
            if(!isPreloadSuccess)
            {
                Log.d(TAG,"预加载还未完成,强制加载");
                mLoadVideoCode = null;
            }
            preloadInformation(videoCode,true);
            return;
        }

        TdInfo ad = infoItem.AdList.get(0);
        // The oldest entry leaves the queue even if it never rendered; in that case a new load
        // replaces it rather than showing a blank view.
        infoItem.AdList.remove(0);
        if(ad.view != null) {

            // Recording the shown code blocks further plays until removeInformation or a dislike
            // resets it.
            mShowVideoCode = videoCode;
            mInformationContainer.removeAllViews();
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mInformationContainer.addView(ad.view, layoutParams);
        }
        else
        {
            preloadInformation(videoCode,true);
        }
    }

    public void removeInformation(){
        // The ad view remains a child of the hidden overlay; it is replaced only when a later play
        // or a dislike calls removeAllViews.
        mInformationContainer.setVisibility(View.INVISIBLE);
        mShowVideoCode = null;
    }

    public void preloadInformation(final String videoCode,final boolean isPlay){
        Log.d(TAG,"preloadInformation1");
        if(!mInforDataMap.containsKey(videoCode)) {
            Log.d(TAG,"preloadInformation2");
            return;
        }
        // Only one load may run at a time across all codes, so a second code requested meanwhile
        // is simply not loaded.
        if(mLoadVideoCode != null) {
            Log.d(TAG,"preloadInformation2");
            return;
        }
        Log.d(TAG,"preloadInformation3");
        mLoadVideoCode = videoCode;

        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The view is requested at the full screen width, read in pixels from the default display
        // and converted to dp for the slot.
        int width = dm.widthPixels;

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(videoCode)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setImageAcceptedSize(640, 320)
                .setExpressViewAcceptedSize(UIUtils.px2dip(mActivity, width), 0)
                .build();
        // Results arrive on the listener below, possibly after other calls have changed the lock
        // or the shown code.
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, "load error : " + code + ", " + message);
                // On error the lock is released and the same code is requested again at once,
                // keeping the original isPlay.
                mLoadVideoCode = null;
                preloadInformation(videoCode,isPlay);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list is retried exactly like an error.
                if (ads == null || ads.size() == 0) {
                    mLoadVideoCode = null;
                    Log.d(TAG,"preloadInformation4: " + " adCode:" + videoCode);
                    preloadInformation(videoCode,isPlay);
                    return;
                }
                Log.d(TAG,"preloadInformation5: " + " adCode:" + videoCode);
                // Never reset, so after the first success an empty-queue play stops forcing the
                // lock open.
                isPreloadSuccess = true;

                mLoadVideoCode = null;
                TTNativeExpressAd ttad = ads.get(0);
                // 30 s between carousel slides.
                ttad.setSlideIntervalTime(30*1000);
                InformationItem infoItem = mInforDataMap.get(videoCode);

                TdInfo tdInfo = new TdInfo();
                tdInfo.ad = ttad;
                // Appended before rendering so the entry exists, with a null view, while render is
                // pending.
                infoItem.AdList.add(tdInfo);

                bindInformationAdListener(ttad,videoCode,isPlay,tdInfo);

                // Rendering reports through the listeners bound just above, which fill tdInfo.view
                // or request a replacement.
                ttad.render();
            }
        });
    }

    private void bindInformationAdListener(TTNativeExpressAd ad, final String videoCode, final boolean isPlay, final TdInfo tdInfo) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log.d(TAG, "onAdClicked: ");
                m_callback.didGameInfomationAdClickDone();

                //数据上报--广告点击
                SDKCenter.notifyGameAnalysisCustomEvent("Information_OnClick",null);
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.d(TAG, "onAdShow: ");

                //预加载下一个广告
                mLoadVideoCode = null;
                // isPlay false only adds the next ad to the queue without displaying it.
                preloadInformation(videoCode,false);

                //数据上报--广告展示
                SDKCenter.notifyGameAnalysisCustomEvent("Information_OnAdShow",null);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.d(TAG, "onRenderFail: " + msg + " code:" + code);
                mLoadVideoCode = null;
                // The failed entry keeps a null view and is discarded when played; the replacement
                // uses isPlay true so it can display itself.
                preloadInformation(videoCode,true);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.d(TAG, "onRenderSuccess: ");

                mLoadVideoCode = null;
                //预加载完成
                tdInfo.view = view;

                // The rendered ad is displayed only if a play asked for it and the overlay has not
                // been hidden since; otherwise it waits in the queue.
                if(isPlay){
                    if(mInformationContainer.getVisibility() == View.VISIBLE)
                        playInformation(videoCode);
                }
            }
        });

        ad.setDislikeCallback(mActivity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
                Log.d(TAG, "onSelected: " + value);
                // The disliked ad is removed, the overlay hidden, and a new ad is queued for the
                // code that was on screen.
                mInformationContainer.removeAllViews();

                String oldVideoCode = mShowVideoCode;
                mShowVideoCode = null;
                removeInformation();

                preloadInformation(oldVideoCode,false);
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "onCancel: ");
            }
        });
    }
}

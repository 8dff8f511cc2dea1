/*
 * Stand-in for the TT ad network SDK, which no registry serves: a plain local replacement with only
 * the members that this project calls. It serves placeholder ads, not the network's.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;

/**
 * Shown once its view is attached; a tap is a click; the time is over SHOW_MILLIS after it shows.
 */
public class TTSplashAd {
    static final int SHOW_MILLIS = 3000;

    private final Context mContext;
    private final AdSlot mSlot;
    private final Handler mMain;
    private AdInteractionListener mListener;
    private View mView;

    TTSplashAd(Context context, AdSlot slot, Handler main) {
        mContext = context;
        mSlot = slot;
        mMain = main;
    }

    public View getSplashView() {
        if (mView == null) {
            mView = Placeholder.create(mContext, mSlot, "Splash", Color.rgb(0x00, 0x69, 0x5C));
            mView.setOnClickListener(v -> mListener.onAdClicked(v, getInteractionType()));
            Placeholder.whenShown(mView, mMain, () -> {
                mListener.onAdShow(mView, getInteractionType());
                mMain.postDelayed(mListener::onAdTimeOver, SHOW_MILLIS);
            });
        }
        return mView;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        mListener = listener;
    }

    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_BROWSER;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        /**
         * The placeholder has no skip control, so this stub never calls onAdSkip; the real splash
         * calls it when its skip button is tapped.
         */
        void onAdSkip();

        void onAdTimeOver();
    }
}

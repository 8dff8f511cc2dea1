/*
 * Stand-in for the TT ad network SDK, which no registry serves: a plain local replacement with only
 * the members that this project calls. It serves placeholder ads, not the network's.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.Window;

/**
 * render() makes the placeholder view at the slot's size later on the main looper. Attached to a
 * window counts as shown, a tap is a click, a long press picks "dislike".
 */
public class TTNativeExpressAd {
    private final Context mContext;
    private final AdSlot mSlot;
    private final Handler mMain;
    private final String mWord;
    private final int mColor;
    private ExpressAdInteractionListener mListener;
    private TTAdDislike.DislikeInteractionCallback mDislikeCallback;
    private View mView;
    private Dialog mDialog;

    TTNativeExpressAd(Context context, AdSlot slot, Handler main, String word, int color) {
        mContext = context;
        mSlot = slot;
        mMain = main;
        mWord = word;
        mColor = color;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        mListener = listener;
    }

    /**
     * The activity is ignored here; the real SDK uses it to show its dislike dialog, whereas this
     * stub answers a long press on the view directly.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        mDislikeCallback = callback;
    }

    /**
     * Does nothing, since there is one placeholder; the real SDK rotates a banner to new ads at
     * this interval.
     */
    public void setSlideIntervalTime(int millis) {
    }

    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_BROWSER;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void render() {
        mMain.post(() -> {
            View view = Placeholder.create(mContext, mSlot, mWord, mColor);
            view.setOnClickListener(v -> mListener.onAdClicked(v, getInteractionType()));
            view.setOnLongClickListener(v -> {
                mDislikeCallback.onSelected(0, "not interested");
                return true;
            });
            Placeholder.whenShown(view, mMain, () -> mListener.onAdShow(view, getInteractionType()));
            mView = view;
            mListener.onRenderSuccess(view, mSlot.getExpressViewAcceptedWidth(),
                    mSlot.getExpressViewAcceptedHeight());
        });
    }

    /**
     * Shows the rendered view in a dialog; dismissing the dialog dismisses the ad.
     */
    public void showInteractionExpressAd(Activity activity) {
        if (mDialog == null) {
            mDialog = new Dialog(activity);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(mView);
            mDialog.setOnDismissListener(d -> ((AdInteractionListener) mListener).onAdDismiss());
        }
        mDialog.show();
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }
}

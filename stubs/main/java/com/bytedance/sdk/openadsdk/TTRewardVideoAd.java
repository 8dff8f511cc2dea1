/*
 * Stand-in for the TT ad network SDK, which no registry serves: a plain local replacement with only
 * the members that this project calls. It serves placeholder ads, not the network's.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;


/**
 * Shows full screen; a tap plays the video out and verifies the reward, and the ad closes. Closed
 * any other way (back), it closes without a reward.
 */
public class TTRewardVideoAd {
    private final AdSlot mSlot;
    private RewardAdInteractionListener mListener;

    TTRewardVideoAd(AdSlot slot) {
        mSlot = slot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        mListener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scene, String sceneName) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View view = Placeholder.create(activity, mSlot, "Reward video: tap to play",
                Color.rgb(0x2E, 0x7D, 0x32));
        view.setOnClickListener(v -> {
            mListener.onVideoComplete();
            mListener.onRewardVerify(true, mSlot.getRewardAmount(), mSlot.getRewardName());
            dialog.dismiss();
        });
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.setOnShowListener(d -> mListener.onAdShow());
        dialog.setOnDismissListener(d -> mListener.onAdClose());
        dialog.show();
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        /**
         * This stub never calls onAdVideoBarClick or onVideoError, having no download bar and no
         * video; the real ad calls them on a bar tap and on a playback error.
         */
        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean verify, int amount, String name);
    }
}

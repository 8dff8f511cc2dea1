/*
 * Stand-in for the TT ad network SDK, which no registry serves: a plain local replacement with only
 * the members that this project calls. It serves placeholder ads, not the network's.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads answer later on the main looper: a blank code id gives onError, any other code gets ads.
 */
public class TTAdNative {
    private static final int ERROR_CODE_ID = 40001;

    private final Context mContext;
    private final Handler mMain = new Handler(Looper.getMainLooper());

    protected TTAdNative(Context context) {
        mContext = context;
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        mMain.post(() -> {
            if (failsOnBlankCode(slot, listener)) {
                return;
            }
            listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
            // The cached callback follows the load at once, in the same post, because a
            // placeholder has nothing to download; the real SDK calls onRewardVideoCached only
            // once the video file has been cached.
            listener.onRewardVideoCached();
        });
    }

    /**
     * The placeholder loads at once, so the time-out never passes.
     */
    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        mMain.post(() -> {
            if (!failsOnBlankCode(slot, listener)) {
                listener.onSplashAdLoad(new TTSplashAd(mContext, slot, mMain));
            }
        });
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAds(slot, listener, "Banner", Color.rgb(0x15, 0x65, 0xC0));
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAds(slot, listener, "Feed", Color.rgb(0x6A, 0x1B, 0x9A));
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAds(slot, listener, "Interstitial", Color.rgb(0xC6, 0x28, 0x28));
    }

    private void loadExpressAds(AdSlot slot, NativeExpressAdListener listener, String word, int color) {
        mMain.post(() -> {
            if (failsOnBlankCode(slot, listener)) {
                return;
            }
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < slot.getAdCount(); i++) {
                ads.add(new TTNativeExpressAd(mContext, slot, mMain, word, color));
            }
            listener.onNativeExpressAdLoad(ads);
        });
    }

    private static boolean failsOnBlankCode(AdSlot slot, ErrorListener listener) {
        if (TextUtils.isEmpty(slot.getCodeId())) {
            listener.onError(ERROR_CODE_ID, "code id is empty");
            return true;
        }
        return false;
    }

    public interface ErrorListener {
        void onError(int code, String message);
    }

    public interface RewardVideoAdListener extends ErrorListener {
        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface SplashAdListener extends ErrorListener {
        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface NativeExpressAdListener extends ErrorListener {
        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }
}

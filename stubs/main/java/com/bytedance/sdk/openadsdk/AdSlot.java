/*
 * Stand-in for the TT ad network SDK, which no registry serves: a plain local replacement with only
 * the members that this project calls. It serves placeholder ads, not the network's.
 */
package com.bytedance.sdk.openadsdk;

/**
 * What an ad request asks for. The stand-in keeps what shapes its placeholders; the other settings
 * are accepted and have no effect on them.
 */
public class AdSlot {
    private String mCodeId;
    private int mImgWidth;
    private int mImgHeight;
    private float mExpressWidth;
    private float mExpressHeight;
    private int mAdCount = 1;
    private String mRewardName;
    private int mRewardAmount;

    public String getCodeId() {
        return mCodeId;
    }

    public int getAdCount() {
        return mAdCount;
    }

    public String getRewardName() {
        return mRewardName;
    }

    public int getRewardAmount() {
        return mRewardAmount;
    }

    public float getExpressViewAcceptedWidth() {
        return mExpressWidth;
    }

    /**
     * A height of 0 asks for the height that fits the width, taken here from the image size's
     * aspect.
     */
    public float getExpressViewAcceptedHeight() {
        if (mExpressHeight == 0 && mImgWidth > 0) {
            return mExpressWidth * mImgHeight / mImgWidth;
        }
        return mExpressHeight;
    }

    public static class Builder {
        private final AdSlot mSlot = new AdSlot();

        public Builder setCodeId(String codeId) {
            mSlot.mCodeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            mSlot.mImgWidth = width;
            mSlot.mImgHeight = height;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float widthDp, float heightDp) {
            mSlot.mExpressWidth = widthDp;
            mSlot.mExpressHeight = heightDp;
            return this;
        }

        public Builder setAdCount(int count) {
            mSlot.mAdCount = count;
            return this;
        }

        public Builder setRewardName(String name) {
            mSlot.mRewardName = name;
            return this;
        }

        public Builder setRewardAmount(int amount) {
            mSlot.mRewardAmount = amount;
            return this;
        }

        public Builder setUserID(String userID) {
            return this;
        }

        public Builder setMediaExtra(String extra) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public AdSlot build() {
            return mSlot;
        }
    }
}

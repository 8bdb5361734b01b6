/*
 * Stand-in for Yandex mobile ads' NativeAdLoaderConfiguration (outside code no registry serves):
 * the ad unit the app names.
 */
package com.yandex.mobile.ads.nativeads;

public class NativeAdLoaderConfiguration {

    private String mBlockId;

    private NativeAdLoaderConfiguration(String blockId) {
        mBlockId = blockId;
    }

    public String getBlockId() {
        return mBlockId;
    }

    public static class Builder {

        private String mBlockId;

        public Builder(String blockId, boolean shouldLoadImagesAutomatically) {
            mBlockId = blockId;
        }

        public NativeAdLoaderConfiguration build() {
            return new NativeAdLoaderConfiguration(mBlockId);
        }
    }
}

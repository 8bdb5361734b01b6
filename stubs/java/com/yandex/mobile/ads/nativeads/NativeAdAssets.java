/*
 * Stand-in for Yandex mobile ads' NativeAdAssets (outside code no registry serves): the ad's image.
 */
package com.yandex.mobile.ads.nativeads;

public class NativeAdAssets {

    private NativeAdImage mImage;

    NativeAdAssets(NativeAdImage image) {
        mImage = image;
    }

    public NativeAdImage getImage() {
        return mImage;
    }
}

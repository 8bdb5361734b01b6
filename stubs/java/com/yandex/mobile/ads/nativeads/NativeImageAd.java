/*
 * Stand-in for Yandex mobile ads' NativeImageAd (outside code no registry serves): binding puts
 * the ad's picture into the image view the ad view was given.
 */
package com.yandex.mobile.ads.nativeads;

public class NativeImageAd {

    private NativeAdAssets mAssets;

    NativeImageAd(NativeAdAssets assets) {
        mAssets = assets;
    }

    public NativeAdAssets getAdAssets() {
        return mAssets;
    }

    public void bindImageAd(NativeImageAdView view) throws NativeAdException {
        if (view.mImageView == null) {
            throw new NativeAdException("No image view to bind the ad to");
        }
        view.mImageView.setImageBitmap(mAssets.getImage().getBitmap());
    }
}

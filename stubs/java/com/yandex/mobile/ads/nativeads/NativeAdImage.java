/*
 * Stand-in for Yandex mobile ads' NativeAdImage (outside code no registry serves): a picture and
 * its size.
 */
package com.yandex.mobile.ads.nativeads;

import android.graphics.Bitmap;

public class NativeAdImage {

    private Bitmap mBitmap;

    NativeAdImage(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public int getWidth() {
        return mBitmap.getWidth();
    }

    public int getHeight() {
        return mBitmap.getHeight();
    }
}

/*
 * Stand-in for Yandex mobile ads' NativeImageAdView (outside code no registry serves): a
 * FrameLayout (used in layouts) that holds the image view an ad is bound to.
 */
package com.yandex.mobile.ads.nativeads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class NativeImageAdView extends FrameLayout {

    ImageView mImageView;

    public NativeImageAdView(Context context) {
        super(context);
    }

    public NativeImageAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeImageAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImageView(ImageView imageView) {
        mImageView = imageView;
    }
}

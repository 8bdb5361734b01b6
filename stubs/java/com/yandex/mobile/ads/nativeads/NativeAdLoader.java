/*
 * Stand-in for Yandex mobile ads' NativeAdLoader (outside code no registry serves): each loadAd
 * delivers one image ad, a plain grey 320x200 placeholder picture made in code, to the listener
 * set at that moment, on the main thread.
 */
package com.yandex.mobile.ads.nativeads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.yandex.mobile.ads.AdRequest;
import com.yandex.mobile.ads.AdRequestError;

public class NativeAdLoader {

    private NativeAdLoaderConfiguration mConfiguration;
    private OnImageAdLoadListener mListener;

    public NativeAdLoader(Context context, NativeAdLoaderConfiguration configuration) {
        mConfiguration = configuration;
    }

    public void setOnLoadListener(OnImageAdLoadListener listener) {
        mListener = listener;
    }

    public void loadAd(AdRequest request) {
        final OnImageAdLoadListener listener = mListener;
        Log.d("NativeAdLoader", "Ad requested for " + mConfiguration.getBlockId() + " with " + request.getParameters());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.GRAY);
                if (listener != null) {
                    listener.onImageAdLoaded(new NativeImageAd(new NativeAdAssets(new NativeAdImage(bitmap))));
                }
            }
        });
    }

    public interface OnImageAdLoadListener {

        void onImageAdLoaded(NativeImageAd nativeImageAd);

        void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd);

        void onContentAdLoaded(NativeContentAd nativeContentAd);

        void onAdFailedToLoad(AdRequestError error);
    }
}

/*
 * Stand-in for Yandex mobile ads' NativeAdException (outside code no registry serves): binding
 * an ad failed.
 */
package com.yandex.mobile.ads.nativeads;

public class NativeAdException extends Exception {

    public NativeAdException(String message) {
        super(message);
    }
}

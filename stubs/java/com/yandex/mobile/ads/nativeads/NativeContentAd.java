/*
 * Stand-in for Yandex mobile ads' NativeContentAd (outside code no registry serves): only a
 * listener parameter type; the stand-in loader delivers image ads alone.
 */
package com.yandex.mobile.ads.nativeads;

public interface NativeContentAd {
}

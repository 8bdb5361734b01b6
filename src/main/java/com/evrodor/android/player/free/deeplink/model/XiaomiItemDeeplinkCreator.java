/*
 * The framework calls createFromParcel for each parcelled deeplink and newArray to size arrays of
 * them, which come back filled with nulls.
 */
package com.evrodor.android.player.free.deeplink.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator of XiaomiItemDeeplink: rebuilds it through its Parcel constructor.
 */
class XiaomiItemDeeplinkCreator implements Parcelable.Creator<XiaomiItemDeeplink> {
    @Override public XiaomiItemDeeplink createFromParcel(Parcel in) {
        return new XiaomiItemDeeplink(in);
    }

    @Override public XiaomiItemDeeplink[] newArray(int size) {
        return new XiaomiItemDeeplink[size];
    }
}

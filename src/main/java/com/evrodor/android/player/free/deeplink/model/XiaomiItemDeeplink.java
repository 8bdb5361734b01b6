/*
 * Parcelable wrapper for an item id produced by the entry activity's callback; the player activity
 * opens it with autoplay on, as ?id=<itemId>&autoplay=true.
 */
package com.evrodor.android.player.free.deeplink.model;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;

@Data
public class XiaomiItemDeeplink implements Parcelable {
    private long itemId;

    public XiaomiItemDeeplink(long itemId) {
        this.itemId = itemId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.itemId);
    }

    /**
     * Reads back the one long written by writeToParcel.
     */
    public XiaomiItemDeeplink(Parcel in) {
        this.itemId = in.readLong();
    }

    public static final Creator<XiaomiItemDeeplink> CREATOR = new XiaomiItemDeeplinkCreator();
}

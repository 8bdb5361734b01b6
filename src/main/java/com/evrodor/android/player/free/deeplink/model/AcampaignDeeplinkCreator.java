/*
 * Android rebuilds AcampaignDeeplink objects from a Parcel with this creator: createFromParcel
 * passes the parcel to the Parcel constructor, and newArray returns an array of nulls of that
 * size.
 */
package com.evrodor.android.player.free.deeplink.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator of AcampaignDeeplink: rebuilds it through its Parcel constructor.
 */
class AcampaignDeeplinkCreator implements Parcelable.Creator<AcampaignDeeplink> {
    @Override public AcampaignDeeplink createFromParcel(Parcel in) {
        return new AcampaignDeeplink(in);
    }

    @Override public AcampaignDeeplink[] newArray(int size) {
        return new AcampaignDeeplink[size];
    }
}

/*
 * Parcelable wrapper for a campaign id; the player activity loads the index page with
 * ?acid=<campaignId> when it receives one, so id 42 gives ?acid=42.
 */
package com.evrodor.android.player.free.deeplink.model;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;

@Data
public class AcampaignDeeplink implements Parcelable {
    private long campaignId;

    public AcampaignDeeplink(long campaignId) {
        this.campaignId = campaignId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.campaignId);
    }

    /**
     * Restores the single long written by writeToParcel.
     */
    protected AcampaignDeeplink(Parcel in) {
        this.campaignId = in.readLong();
    }

    public static final Creator<AcampaignDeeplink> CREATOR = new AcampaignDeeplinkCreator();
}

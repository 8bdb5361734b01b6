/*
 * Parcelable holder for a catalog action type, object id and list title, which the player activity
 * reads through Lombok-generated getters to choose which page to load.
 */
package com.evrodor.android.deeplink.model;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;

@Data public class CatalogDeeplink implements Parcelable {
  private String actionType;
  private long objectId;
  private String listTitle;

  public CatalogDeeplink(String actionType, long metadataId, String listTitle) {
    this.actionType = actionType;
    this.objectId = metadataId;
    this.listTitle = listTitle;
  }

  @Override public int describeContents() {
    return 0;
  }

  /**
   * Writes string, long, string; the Parcel constructor must read them back in the same order or
   * the values shift.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.actionType);
    dest.writeLong(this.objectId);
    dest.writeString(this.listTitle);
  }

  protected CatalogDeeplink(Parcel in) {
    this.actionType = in.readString();
    this.objectId = in.readLong();
    this.listTitle = in.readString();
  }

  public static final Creator<CatalogDeeplink> CREATOR = new CatalogDeeplinkCreator();
}

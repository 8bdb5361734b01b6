/*
 * Parcelable wrapper for a single catalog item id, which the player activity turns into an
 * index-page query of the form ?id=<itemId>.
 */
package com.evrodor.android.deeplink.model;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;

@Data public class CatalogItemDeeplink implements Parcelable {
  private long itemId;

  public CatalogItemDeeplink(long itemId) {
    this.itemId = itemId;
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(this.itemId);
  }

  /**
   * Reads back the one long written by writeToParcel.
   */
  protected CatalogItemDeeplink(Parcel in) {
    this.itemId = in.readLong();
  }

  public static final Creator<CatalogItemDeeplink> CREATOR = new CatalogItemDeeplinkCreator();
}

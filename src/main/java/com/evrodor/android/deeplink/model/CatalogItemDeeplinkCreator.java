/*
 * Android rebuilds CatalogItemDeeplink objects from a Parcel with this creator: createFromParcel
 * hands the parcel to the Parcel constructor, and newArray returns an array of nulls.
 */
package com.evrodor.android.deeplink.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator of CatalogItemDeeplink: rebuilds it through its Parcel constructor.
 */
class CatalogItemDeeplinkCreator implements Parcelable.Creator<CatalogItemDeeplink> {
  @Override public CatalogItemDeeplink createFromParcel(Parcel in) {
    return new CatalogItemDeeplink(in);
  }

  @Override public CatalogItemDeeplink[] newArray(int size) {
    return new CatalogItemDeeplink[size];
  }
}

package com.evrodor.android.deeplink.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator of CatalogDeeplink: rebuilds it through its Parcel constructor.
 */
class CatalogDeeplinkCreator implements Parcelable.Creator<CatalogDeeplink> {
  @Override public CatalogDeeplink createFromParcel(Parcel in) {
    return new CatalogDeeplink(in);
  }

  @Override public CatalogDeeplink[] newArray(int size) {
    return new CatalogDeeplink[size];
  }
}

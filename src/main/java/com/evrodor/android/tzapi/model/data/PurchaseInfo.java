/*
 * Holds a purchase's expiry date and tariff id, parsed from JSON through custom deserializers and
 * passed between Android components as a Parcelable.
 */
package com.evrodor.android.tzapi.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.evrodor.android.tzapi.deserialization.SafeDateDeserializer;
import com.evrodor.android.tzapi.deserialization.SafeLongDeserializer;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Информация о покупке: срок действия и идентификатор тарифа.
 */

@Data
@NoArgsConstructor
@AllArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class PurchaseInfo implements Parcelable {

    @JsonProperty("expires")
    @JsonDeserialize(using= SafeDateDeserializer.class)
    private Date expires;
    /**
     * As a primitive long, tariffId stays 0 when the JSON has no tariff_id key.
     */
    @JsonProperty("tariff_id")
    @JsonDeserialize(using=SafeLongDeserializer.class)
    private long tariffId;

    /**
     * Реализация интерфейса {@link Parcelable}
     *
     */

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The Date goes through Java serialization, so the constructor must read it back with
        // readSerializable and a cast, before the long, in this same order.
        parcel.writeSerializable(expires);
        parcel.writeLong(tariffId);
    }

    protected PurchaseInfo(Parcel in) {
        expires = (Date)in.readSerializable();
        tariffId = in.readLong();
    }

    /**
     * Android rebuilds instances through this CREATOR field; createFromParcel hands the Parcel to
     * the protected constructor.
     */
    public static final Creator<PurchaseInfo> CREATOR = new Creator<PurchaseInfo>() {
        @Override
        public PurchaseInfo createFromParcel(Parcel in) {
            return new PurchaseInfo(in);
        }

        @Override
        public PurchaseInfo[] newArray(int size) {
            return new PurchaseInfo[size];
        }
    };
}

/*
 * Holds a JSON record made of a total count, a list of Season entries and a nested SeriesInfo, as
 * Jackson binds it, and flattens that record to and from an Android Parcel. Jackson ignores
 * unknown JSON keys, and Lombok generates accessors, equality and both public constructors. The
 * private Parcel constructor must read the fields in exactly the order that writeToParcel writes
 * them.
 */
package com.evrodor.android.tzapi.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.evrodor.android.tzapi.deserialization.SafeIntegerDeserializer;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@JsonIgnoreProperties(ignoreUnknown = true)
@Data
@NoArgsConstructor
@AllArgsConstructor
public class SerialInfo implements Parcelable {

    @JsonProperty("total_count")
    @JsonDeserialize(using = SafeIntegerDeserializer.class)
    private int totalCount;
    @JsonProperty("seasons")
    private List<Season> seasons = new ArrayList<>();
    @JsonProperty("series_info")
    private SeriesInfo seriesInfo;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.totalCount);
        parcel.writeTypedList(seasons);
        parcel.writeParcelable(seriesInfo, flags);
    }

    private SerialInfo(Parcel parcel) {
        this.totalCount = parcel.readInt();
        this.seasons = parcel.createTypedArrayList(Season.CREATOR);
        this.seriesInfo = parcel.readParcelable(SeriesInfo.class.getClassLoader());
    }

    public static final Creator<SerialInfo> CREATOR = new Creator<SerialInfo>() {
        public SerialInfo createFromParcel(Parcel parcel) {
            return new SerialInfo(parcel);
        }

        public SerialInfo[] newArray(int size) {
            return new SerialInfo[size];
        }
    };
}

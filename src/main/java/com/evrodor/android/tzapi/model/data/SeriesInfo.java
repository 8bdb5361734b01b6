/*
 * Binds a JSON object holding a total count and a list of MovieExt entries, and flattens it to an
 * Android Parcel as an int followed by a typed list. The private constructor rebuilds them in the
 * same order through MovieExt.CREATOR. Lombok generates accessors, equality and both public
 * constructors, and Jackson ignores unknown JSON keys.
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
public class SeriesInfo implements Parcelable {

    @JsonProperty("total_count")
    @JsonDeserialize(using = SafeIntegerDeserializer.class)
    private int totalCount;
    @JsonProperty("series")
    private List<MovieExt> series = new ArrayList<>();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.totalCount);
        parcel.writeTypedList(series);
    }

    private SeriesInfo(Parcel parcel) {
        this.totalCount = parcel.readInt();
        this.series = parcel.createTypedArrayList(MovieExt.CREATOR);
    }

    public static final Creator<SeriesInfo> CREATOR = new Creator<SeriesInfo>() {
        public SeriesInfo createFromParcel(Parcel parcel) {
            return new SeriesInfo(parcel);
        }

        public SeriesInfo[] newArray(int size) {
            return new SeriesInfo[size];
        }
    };
}

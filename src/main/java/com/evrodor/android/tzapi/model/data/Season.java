/*
 * Models one season of a serial as a Movie plus the season's id, name and series count, mapped
 * from JSON and passed across Android Parcels. Parent fields are written and read first, then
 * seasonId, seasonName and seasonSeriesCount in that order on both sides.
 */
package com.evrodor.android.tzapi.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.evrodor.android.tzapi.deserialization.SafeLongDeserializer;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * Сезон сериала: расширяет класс Movie полями seasonId, seasonName и seasonSeriesCount.
 *
 */

@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
@AllArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class Season extends Movie implements Parcelable {

    /**
     * Only seasonId goes through SafeLongDeserializer; seasonSeriesCount below uses Jackson's
     * default int mapping.
     */
    @JsonProperty("season__id")
    @JsonDeserialize(using= SafeLongDeserializer.class)
    private long seasonId;

    @JsonProperty("season__name")
    private String seasonName;

    @JsonProperty("season__series_count")
    private int seasonSeriesCount;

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
        super.writeToParcel(parcel, flags);
        parcel.writeLong(seasonId);
        parcel.writeString(seasonName);
        parcel.writeInt(seasonSeriesCount);
    }

    protected Season(Parcel parcel) {
        // super(parcel) must consume exactly the parent's fields before these three reads, or
        // every value here is taken from the wrong position in the Parcel.
        super(parcel);
        seasonId = parcel.readLong();
        seasonName = parcel.readString();
        seasonSeriesCount = parcel.readInt();
    }

    /**
     * Android uses this CREATOR field to rebuild Season objects, and arrays of them, from a
     * Parcel.
     */
    public static final Creator<Season> CREATOR = new Creator<Season>() {
        @Override
        public Season createFromParcel(Parcel parcel) {
            return new Season(parcel);
        }

        @Override
        public Season[] newArray(int size) {
            return new Season[size];
        }
    };

}

/*
 * Extends the Movie model with serial data read from JSON (serial info, serial progress, the
 * user's progress and a total series count) and carries all of it across Android Parcels. Jackson
 * fills the fields by their JSON keys, with custom deserializers on the progress and count fields,
 * and ignores unknown keys. writeToParcel and the Parcel constructor both handle the parent's part
 * first, then these four fields in one fixed order.
 */
package com.evrodor.android.tzapi.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.evrodor.android.tzapi.deserialization.SafeIntegerDeserializer;
import com.evrodor.android.tzapi.deserialization.SafeLongDeserializer;
import com.evrodor.android.tzapi.deserialization.SafeSerialProgressDeserializer;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * Этот класс расширяет класс Movie поле, хранящее информацию по сериалам.
 */

@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
@AllArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class MovieExt extends Movie implements Parcelable {
    @JsonProperty("serial_info")
    private SerialInfo serialInfo;
    /**
     * Parsed by SafeSerialProgressDeserializer instead of Jackson's default mapping; userProgress
     * and allSeriesTotalCount below likewise use their own deserializers.
     */
    @JsonProperty("serial_progress")
    @JsonDeserialize(using= SafeSerialProgressDeserializer.class)
    private SerialProgress serialProgress;
    @JsonProperty("user_progress")
    @JsonDeserialize(using=SafeLongDeserializer.class)
    private long userProgress;
    @JsonProperty("all_series_total_count")
    @JsonDeserialize(using=SafeIntegerDeserializer.class)
    private int allSeriesTotalCount;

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
        // The parent's fields go first because the Parcel constructor calls super(in) before
        // reading anything of its own; writing this class's fields earlier would shift every read.
        super.writeToParcel(parcel, flags);
        parcel.writeParcelable(serialInfo, flags);
        parcel.writeParcelable(serialProgress, flags);
        parcel.writeLong(userProgress);
        parcel.writeInt(allSeriesTotalCount);
    }

    /**
     * Reads must mirror writeToParcel exactly: parent fields, serialInfo, serialProgress,
     * userProgress, then allSeriesTotalCount. A change on one side needs the same change on the other.
     */
    protected MovieExt(Parcel in) {
        super(in);
        serialInfo = in.readParcelable(SerialInfo.class.getClassLoader());
        serialProgress = in.readParcelable(SerialProgress.class.getClassLoader());
        userProgress = in.readLong();
        allSeriesTotalCount = in.readInt();
    }

    /**
     * Android looks up this static field named CREATOR to rebuild a MovieExt from a Parcel;
     * newArray only allocates an empty array of the given size.
     */
    public static final Creator<MovieExt> CREATOR = new Creator<MovieExt>() {
        @Override
        public MovieExt createFromParcel(Parcel in) {
            return new MovieExt(in);
        }

        @Override
        public MovieExt[] newArray(int size) {
            return new MovieExt[size];
        }
    };

}

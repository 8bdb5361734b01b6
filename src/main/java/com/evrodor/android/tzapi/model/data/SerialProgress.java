/*
 * Maps a JSON object with clip, position, rel_position and season keys onto four numeric fields
 * and carries them across an Android Parcel. Each JSON value passes through its own deserializer
 * before it is stored, and Jackson ignores any other keys. The Parcel holds only raw primitives
 * with no tags, so writeToParcel and the private Parcel constructor must keep the same long, long,
 * int, long sequence. Reordering or retyping either side shifts every later read.
 */
package com.evrodor.android.tzapi.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.evrodor.android.tzapi.deserialization.SafeIntegerDeserializer;
import com.evrodor.android.tzapi.deserialization.SafeLongDeserializer;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@JsonIgnoreProperties(ignoreUnknown = true)
@Data
@NoArgsConstructor
@AllArgsConstructor
public class SerialProgress implements Parcelable {

    @JsonProperty("clip")
    @JsonDeserialize(using = SafeLongDeserializer.class)
    private long clipId;
    @JsonProperty("position")
    @JsonDeserialize(using = SafeLongDeserializer.class)
    private long positionSec;
    @JsonProperty("rel_position")
    @JsonDeserialize(using = SafeIntegerDeserializer.class)
    private int relativePosition;
    @JsonProperty("season")
    @JsonDeserialize(using = SafeLongDeserializer.class)
    private long seasonId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(this.clipId);
        parcel.writeLong(this.positionSec);
        // This is the only int in the sequence: it takes four bytes where each long takes eight.
        // Reading it back as a long would misalign the seasonId that follows.
        parcel.writeInt(this.relativePosition);
        parcel.writeLong(this.seasonId);
    }

    private SerialProgress(Parcel parcel) {
        this.clipId = parcel.readLong();
        this.positionSec = parcel.readLong();
        this.relativePosition = parcel.readInt();
        this.seasonId = parcel.readLong();
    }

    public static final Creator<SerialProgress> CREATOR = new Creator<SerialProgress>() {
        public SerialProgress createFromParcel(Parcel parcel) {
            return new SerialProgress(parcel);
        }

        public SerialProgress[] newArray(int size) {
            return new SerialProgress[size];
        }
    };
}

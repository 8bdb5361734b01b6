/*
 * Binds one JSON slide record and flattens it to and from an Android Parcel. The record holds ids,
 * a position, a picture path, a URL string, a type alias and an embedded Movie. The JSON names use
 * double underscores, so each field is mapped explicitly, and Jackson ignores anything else in the
 * payload. writeToParcel and the private constructor handle the seven fields in the same order,
 * and changing one without the other shifts every later read.
 */
package com.evrodor.android.tzapi.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@JsonIgnoreProperties(ignoreUnknown = true)
@Data
@NoArgsConstructor
@AllArgsConstructor
public class Slide implements Parcelable {

    @JsonProperty("slide__id")
    private int slideId;
    @JsonProperty("slide__position")
    private int slidePosition;
    @JsonProperty("slide__picture")
    private String slidePicturePath;
    @JsonProperty("slide__obj_id")
    private long slideObjectId;
    @JsonProperty("slide__url")
    private String slideUrl;
    @JsonProperty("slide_type__alias")
    private String slideTypeAlias;
    @JsonProperty("object")
    private Movie object;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.slideId);
        parcel.writeInt(this.slidePosition);
        parcel.writeString(this.slidePicturePath);
        parcel.writeLong(this.slideObjectId);
        parcel.writeString(this.slideUrl);
        parcel.writeString(this.slideTypeAlias);
        // Writes the Movie's class name before its contents, or a null marker if no object is
        // attached. The read side therefore needs a class loader that can resolve Movie, and it
        // returns null when no object was attached.
        parcel.writeParcelable(this.object, flags);
    }

    private Slide(Parcel parcel) {
        this.slideId = parcel.readInt();
        this.slidePosition = parcel.readInt();
        this.slidePicturePath = parcel.readString();
        this.slideObjectId = parcel.readLong();
        this.slideUrl = parcel.readString();
        this.slideTypeAlias = parcel.readString();
        this.object = parcel.readParcelable(Movie.class.getClassLoader());
    }

    public static final Creator<Slide> CREATOR = new Creator<Slide>() {
        public Slide createFromParcel(Parcel parcel) {
            return new Slide(parcel);
        }

        public Slide[] newArray(int size) {
            return new Slide[size];
        }
    };
}

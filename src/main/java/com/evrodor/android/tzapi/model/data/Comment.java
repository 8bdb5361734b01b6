/*
 * Holds one comment message read from JSON by Jackson and passed between Android components as a
 * Parcelable. writeToParcel writes the fields in a fixed sequence, and the protected constructor
 * reads them back in that same sequence. Adding or reordering a field therefore means changing
 * both places together. CREATOR is how the platform rebuilds instances from a parcel.
 */
package com.evrodor.android.tzapi.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@EqualsAndHashCode
@ToString
@NoArgsConstructor
@AllArgsConstructor
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class Comment implements Parcelable {
    @JsonProperty("m_message__id")
    private long id;
    @JsonProperty("m_message__parent_message_id")
    private long parentId;
    @JsonProperty("m_message__posted")
    private String postDate;
    @JsonProperty("customer__name")
    private String userName;
    @JsonProperty("m_message__body")
    private String message;

    @JsonProperty("orphan")
    private boolean orphan;

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(parentId);
        dest.writeString(postDate);
        dest.writeString(userName);
        dest.writeString(message);
        // The boolean is stored as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (orphan ? 1 : 0));
    }

    protected Comment(Parcel in) {
        id = in.readLong();
        parentId = in.readLong();
        postDate = in.readString();
        userName = in.readString();
        message = in.readString();
        // Any nonzero byte reads back as true.
        orphan = in.readByte() != 0;
    }

    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel in) {
            return new Comment(in);
        }

        @Override
        public Comment[] newArray(int size) {
            // Returns an array of nulls of the requested size, which the platform then fills.
            return new Comment[size];
        }
    };
}

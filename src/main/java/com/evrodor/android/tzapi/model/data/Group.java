/*
 * Holds one clip group that Jackson decodes from JSON keys with the "clip_group__" prefix, plus a
 * targeting image under its own prefix. It also makes the group Parcelable and provides a
 * comparator that sorts groups by groupPosition. Lombok generates the accessors, equality and
 * constructors, and unknown JSON keys are ignored. writeToParcel and the private Parcel
 * constructor must keep the same field order and types, because values are read back by position.
 */
package com.evrodor.android.tzapi.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Comparator;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class Group implements Parcelable {

    @JsonProperty("clip_group__name")
    private String groupName;

    @JsonProperty("clip_group__seo_alias")
    private String groupSeoAlias;

    @JsonProperty("clip_group__description")
    private String groupDescription;

    @JsonProperty("clip_group__description_wide")
    private String groupDescriptionWide;

    @JsonProperty("clip_group__position")
    private int groupPosition;

    @JsonProperty("clip_group__client_ctx")
    private int groupClientCtx;

    @JsonProperty("clip_group_targeting__image")
    private String groupTargetingImage;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes four strings, then the two ints, then the targeting image string. The private
     * constructor reads them in this same sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupName);
        dest.writeString(groupSeoAlias);
        dest.writeString(groupDescription);
        dest.writeString(groupDescriptionWide);
        dest.writeInt(groupPosition);
        dest.writeInt(groupClientCtx);
        dest.writeString(groupTargetingImage);
    }

    /**
     * Private, so a Group is rebuilt from a Parcel only through CREATOR.
     */
    private Group(Parcel in) {
        groupName = in.readString();
        groupSeoAlias = in.readString();
        groupDescription = in.readString();
        groupDescriptionWide = in.readString();
        groupPosition = in.readInt();
        groupClientCtx = in.readInt();
        groupTargetingImage = in.readString();
    }

    public static final Parcelable.Creator<Group> CREATOR = new Creator<Group>() {
        @Override
        public Group createFromParcel(Parcel source) {
            return new Group(source);
        }

        @Override
        public Group[] newArray(int size) {
            return new Group[size];
        }
    };

    /**
     * Orders groups by ascending groupPosition. For example, positions 5 and 2 compare as 1, so
     * the group at position 2 sorts first. Equal positions give 0, and a stable sort such as
     * Collections.sort keeps those groups in their input order.
     */
    public static class GroupComparator implements Comparator<Group> {
        @Override
        public int compare(Group lhs, Group rhs) {
            int position1 = lhs.getGroupPosition();
            int position2 = rhs.getGroupPosition();
            // Explicit comparisons avoid the int overflow of position1 - position2. For example,
            // Integer.MIN_VALUE minus 1 wraps to a positive result and would invert the order.
            return (position1 < position2) ? -1 : (position1 > position2) ? 1 : 0;
        }
    }
}

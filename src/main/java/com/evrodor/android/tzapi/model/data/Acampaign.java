/*
 * Holds one ad campaign record that Jackson decodes from JSON keys with the "acampaign__" prefix,
 * with the campaign's tariffs nested under a separate "tariff" key. It also makes the record
 * Parcelable so it can travel between Android components. Lombok supplies the accessors, equals,
 * hashCode, toString and both constructors, and unknown JSON keys are ignored. writeToParcel and
 * the Parcel constructor form a pair that must write and read the same fields in the same order
 * and with the same types. CREATOR is the entry point Android uses to rebuild instances.
 */
package com.evrodor.android.tzapi.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.evrodor.android.tzapi.deserialization.SafeIntegerDeserializer;
import com.evrodor.android.tzapi.deserialization.SafeLongDeserializer;
import com.evrodor.android.tzapi.model.enums.Gender;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class Acampaign implements Parcelable {
    @JsonProperty("acampaign__id")
    @JsonDeserialize(using= SafeLongDeserializer.class)
    private long id;
    @JsonProperty("acampaign__action_id")
    @JsonDeserialize(using= SafeLongDeserializer.class)
    private long actionId;
    @JsonProperty("acampaign__all_countries")
    @JsonDeserialize(using= SafeIntegerDeserializer.class)
    private int allCountriesFlag;
    @JsonProperty("acampaign__and_banner_ref")
    private String androidBannerRef;
    @JsonProperty("acampaign__banner_action")
    private String bannerAction;
    @JsonProperty("acampaign__button_title")
    private String buttonTitle;
    @JsonProperty("acampaign__clip_group_id")
    private String clipGroupId;
    @JsonProperty("acampaign__comment")
    private String comment;
    @JsonProperty("acampaign__diagonal_max")
    @JsonDeserialize(using= SafeIntegerDeserializer.class)
    private int diagonalMax;
    @JsonProperty("acampaign__diagonal_min")
    @JsonDeserialize(using= SafeIntegerDeserializer.class)
    private int diagonalMin;
    @JsonProperty("acampaign__gender")
    private Gender gender;
    @JsonProperty("acampaign__message")
    private String message;
    @JsonProperty("acampaign__mobile_modal_image_url")
    private String mobileModalImageUrl;
    @JsonProperty("acampaign__name")
    private String name;
    @JsonProperty("acampaign__tablet_modal_image_url")
    private String tabletModalImageUrl;
    @JsonProperty("acampaign__tariff_id")
    @JsonDeserialize(using= SafeLongDeserializer.class)
    private long tariffId;
    /**
     * Starts as an empty list, so a payload without the "tariff" key yields no tariffs rather than
     * null. Unlike every other field, this key has no "acampaign__" prefix.
     */
    @JsonProperty("tariff")
    private List<Tariff> tariffs = new ArrayList<>();

    /**
     * Returns 0, which tells the Parcel that no special contents such as file descriptors are
     * flattened here.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in a fixed sequence of longs, ints and strings that the Parcel constructor
     * reads back by position. Adding, removing or reordering a field here must be mirrored there,
     * or every later value is read misaligned.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.actionId);
        dest.writeInt(this.allCountriesFlag);
        dest.writeString(this.androidBannerRef);
        dest.writeString(this.bannerAction);
        dest.writeString(this.buttonTitle);
        dest.writeString(this.clipGroupId);
        dest.writeString(this.comment);
        dest.writeInt(this.diagonalMax);
        dest.writeInt(this.diagonalMin);
        // Gender is written as its ordinal, or -1 when gender is null. The reader
        // maps the ordinal back through Gender.values(), which depends on the enum's declaration
        // order.
        dest.writeInt(this.gender == null ? -1 : this.gender.ordinal());
        dest.writeString(this.message);
        dest.writeString(this.mobileModalImageUrl);
        dest.writeString(this.name);
        dest.writeString(this.tabletModalImageUrl);
        dest.writeLong(this.tariffId);
        // writeTypedList writes the element count followed by each Tariff's own parcel form. A
        // null list is written as -1, which createTypedArrayList turns back into null.
        dest.writeTypedList(this.tariffs);
    }

    /**
     * Rebuilds an instance by reading values in exactly the order writeToParcel wrote them. In the
     * shown code it is reached only through CREATOR.createFromParcel.
     */
    protected Acampaign(Parcel in) {
        this.id = in.readLong();
        this.actionId = in.readLong();
        this.allCountriesFlag = in.readInt();
        this.androidBannerRef = in.readString();
        this.bannerAction = in.readString();
        this.buttonTitle = in.readString();
        this.clipGroupId = in.readString();
        this.comment = in.readString();
        this.diagonalMax = in.readInt();
        this.diagonalMin = in.readInt();
        int genderOrdinal = in.readInt();
        // -1 restores a null gender. Any other value indexes Gender.values(), so an ordinal beyond
        // the enum's current size would throw ArrayIndexOutOfBoundsException.
        this.gender = genderOrdinal == -1 ? null : Gender.values()[genderOrdinal];
        this.message = in.readString();
        this.mobileModalImageUrl = in.readString();
        this.name = in.readString();
        this.tabletModalImageUrl = in.readString();
        this.tariffId = in.readLong();
        this.tariffs = in.createTypedArrayList(Tariff.CREATOR);
    }

    /**
     * Android looks up this static field by name to recreate Acampaign objects and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<Acampaign> CREATOR = new Parcelable.Creator<Acampaign>() {
        @Override
        public Acampaign createFromParcel(Parcel source) {
            return new Acampaign(source);
        }

        @Override
        public Acampaign[] newArray(int size) {
            return new Acampaign[size];
        }
    };
}

/*
 * Holds one tariff as it comes from the API's JSON and carries it between Android components as a
 * Parcelable. Jackson fills the fields through their JsonProperty keys and skips keys it does not
 * know, and Lombok generates the accessors, equals, hashCode and toString. The writeToParcel
 * method and the Parcel constructor must list the fields in the same order, and CREATOR rebuilds a
 * tariff through that constructor. The helper predicates classify a tariff from its type string
 * and its download flag.
 */
package com.evrodor.android.tzapi.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * The tariff API entity.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@ToString(callSuper = false)
@AllArgsConstructor
@NoArgsConstructor
@Data
@EqualsAndHashCode(callSuper = false)
public class Tariff implements Parcelable {

    /**
     * Marks a download flag the JSON did not supply, so isDownloadable is false for a tariff
     * without that key.
     */
    private static final int INVALID_FIELD = -1;

    /**
     * Tariff category value that tags RusCinema tariffs.
     */
    public static final String TAG_RUSCINEMA_TARIFF_CATEGORY = "ruskino-subscription";
    /**
     * The two type_alias values that isSubscription and isPurchase compare against.
     */
    public static final String TYPE_SUBSCRIPTION = "subscription";
    public static final String TYPE_PURCHASE = "purchase";
    @Getter
    @JsonProperty("tariff__id")
    private long id;
    @Getter
    @JsonProperty("tariff__name")
    private String name;
    @Getter
    @JsonProperty("tariff__description")
    private String description;
    /**
     * Tariff type: "subscription" or "purchase".
     */
    @Getter
    @JsonProperty("type_alias")
    private String type;
    @Getter
    @JsonProperty("tariff__tariff_category")
    private String category;
    @Getter
    @JsonProperty("tariff__currency_iso")
    private String currency;
    @Getter
    @JsonProperty("tariff__price")
    private long price;
    /**
     * Only the value 1 means downloadable; 0, -1 and any other number all read as false.
     */
    @Setter
    @Getter
    @JsonProperty("tariff__download")
    private int download = INVALID_FIELD;
    @JsonProperty("tariff__vod_system")
    private String vodSystem;
    @JsonProperty("tariff__type_id")
    @Getter
    private Long typeId;
    @JsonProperty("tariff__duration")
    @Getter
    private Long duration;
    @JsonProperty("tariff__hidden")
    @Getter
    private String hidden;
    /**
     * Alias of the tariff's quality, matched against Quality.alias.
     */
    @JsonProperty("tariff__quality")
    private String tariffQuality;

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side alone shifts
     * every later value. The hidden field is not carried and stays null here.
     */
    protected Tariff(Parcel in) {
        name = in.readString();
        description = in.readString();
        type = in.readString();
        category = in.readString();
        currency = in.readString();
        price = in.readLong();
        download = in.readInt();
        id = in.readLong();
        vodSystem = in.readString();
        // readValue pairs with writeValue in writeToParcel, which keeps a null typeId or duration
        // null, where readLong could not.
        typeId = (Long) in.readValue(Long.class.getClassLoader());
        duration = (Long) in.readValue(Long.class.getClassLoader());
        tariffQuality = in.readString();
    }

    /**
     * Is a given tariff downloadable, i.e. movie can be downloaded within the tariff?
     *
     * @return true, if the tariff grants right to download vods.
     */
    @JsonIgnore
    public boolean isDownloadable() {
        return download == 1;
    }

    @JsonIgnore
    public String getVodSystem() {
        return vodSystem;
    }

    @JsonIgnore
    public boolean isPurchase() {
        // The null check keeps a tariff without a type from throwing; such a tariff is neither a
        // purchase nor a subscription.
        return type != null && type.equals(TYPE_PURCHASE);
    }

    @JsonIgnore
    public boolean isSubscription() {
        return type != null && type.equals(TYPE_SUBSCRIPTION);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(type);
        dest.writeString(category);
        dest.writeString(currency);
        dest.writeLong(price);
        // The write order here must match the read order in the Parcel constructor.
        dest.writeInt(download);
        dest.writeLong(id);
        dest.writeString(vodSystem);
        // Boxed values go through writeValue so that a null survives the round trip.
        dest.writeValue(typeId);
        dest.writeValue(duration);
        dest.writeString(tariffQuality);
    }

    /**
     * Android looks up this static CREATOR field to turn parcels back into Tariff objects and to
     * allocate arrays of them.
     */
    public static final Creator<Tariff> CREATOR = new Creator<Tariff>() {
        @Override
        public Tariff createFromParcel(Parcel in) {
            return new Tariff(in);
        }

        @Override
        public Tariff[] newArray(int size) {
            return new Tariff[size];
        }
    };
}

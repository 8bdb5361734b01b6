/*
 * Holds one tariff entry from a JSON video list and moves it between Android components. Jackson
 * fills the fields from the snake-case keys through the annotated setters, and any key with no
 * matching property goes into additionalProperties, which the any-getter writes back out when the
 * object is serialized. The Parcelable side writes the fields in a fixed order in writeToParcel,
 * and the private Parcel constructor reads them back in that same order, so the two lists must
 * change together. The extra-properties map is not parcelled, and most string fields come back
 * from a Parcel as an empty string where they were null.
 */
package by.soldalio.evrodor.service.net.model.video.list;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

/**
 * Null fields are left out when serializing. The property order names only seven keys, and Jackson
 * places the remaining properties after them.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"type_alias", "tariff__id", "tariff__type_id", "tariff__price", "tariff__duration", "tariff__name", "tariff__description"})
public class Tariff implements Parcelable {

    @JsonProperty("type_alias")
    private String typeAlias;
    @JsonProperty("tariff__id")
    private Long tariffId;
    @JsonProperty("tariff__type_id")
    private Long tariffTypeId;
    @JsonProperty("tariff__price")
    private Long tariffPrice;
    /**
     * price currency
     */
    @JsonProperty("tariff__currency_iso")
    private String tariffCurrencyIso;

    @JsonProperty("tariff__duration")
    private Long tariffDuration;
    @JsonProperty("tariff__download")
    private Long tariffDownload;
    @JsonProperty("tariff__name")
    private String tariffName;
    @JsonProperty("tariff__description")
    private String tariffDescription;

    @JsonProperty("tariff__hidden")
    private String tariffHidden;

    @JsonProperty("tariff__vod_system")
    private String tariffVodSystem;

    // Collects JSON keys that match no declared property, filled through setAdditionalProperty. It
    // is shared by reference through getAdditionalProperties and is not written to the Parcel, so
    // a parcelled copy starts with an empty map.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    // Returns 0 because no field holds a file descriptor.
    @Override
    public int describeContents() {
        return 0;
    }

    // Rebuilds a Tariff by reading the values in exactly the order writeToParcel wrote them;
    // reading one out of place would shift every later value.
    private Tariff(Parcel in) {
        this();

        // The type alias, name, description, hidden and VOD system strings go through
        // readNotNullString, so a null written for any of them comes back as an empty string.
        typeAlias = readNotNullString(in);
        // The Long fields come back non-null, since readLong yields a primitive that is boxed on
        // assignment.
        tariffId = in.readLong();
        tariffTypeId = in.readLong();
        tariffPrice = in.readLong();
        // The currency is read with plain readString, so unlike the other strings it can stay null
        // after a round trip.
        tariffCurrencyIso = in.readString();
        tariffDuration = in.readLong();
        tariffDownload = in.readLong();
        tariffName = readNotNullString(in);
        tariffDescription = readNotNullString(in);
        tariffHidden = readNotNullString(in);
        tariffVodSystem = readNotNullString(in);
    }

    /**
     * Читает строку из Parcel, заменяя null пустой строкой
     */
    private String readNotNullString(Parcel in) {
        String str = in.readString();
        if (str == null) {
            str = "";
        }
        return str;
    }

    // Writes eleven values in the order the Parcel constructor reads them.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(typeAlias);
        // writeLong takes a primitive, so each Long field is unboxed here and must be non-null
        // before a Tariff is parcelled.
        dest.writeLong(tariffId);
        dest.writeLong(tariffTypeId);
        dest.writeLong(tariffPrice);
        dest.writeString(tariffCurrencyIso);
        dest.writeLong(tariffDuration);
        dest.writeLong(tariffDownload);
        dest.writeString(tariffName);
        dest.writeString(tariffDescription);
        dest.writeString(tariffHidden);
        dest.writeString(tariffVodSystem);
    }

    // Android uses this to recreate Tariff objects and arrays from a Parcel; createFromParcel
    // hands the Parcel to the private constructor.
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Tariff createFromParcel(Parcel in) {
            return new Tariff(in);
        }

        public Tariff[] newArray(int size) {
            return new Tariff[size];
        }
    };

    // No-argument constructor that Jackson uses before calling the setters; the Parcel constructor
    // also starts from it.
    public Tariff() {
    }

    /**
     * @return The typeAlias
     */
    @JsonProperty("type_alias")
    public String getTypeAlias() {
        return typeAlias;
    }

    /**
     * @param typeAlias The type_alias
     */
    @JsonProperty("type_alias")
    public void setTypeAlias(String typeAlias) {
        this.typeAlias = typeAlias;
    }

    /**
     * @return The tariffId
     */
    @JsonProperty("tariff__id")
    public Long getTariffId() {
        return tariffId;
    }

    /**
     * @param tariffId The tariff__id
     */
    @JsonProperty("tariff__id")
    public void setTariffId(Long tariffId) {
        this.tariffId = tariffId;
    }

    /**
     * @return The tariffTypeId
     */
    @JsonProperty("tariff__type_id")
    public Long getTariffTypeId() {
        return tariffTypeId;
    }

    /**
     * @param tariffTypeId The tariff__type_id
     */
    @JsonProperty("tariff__type_id")
    public void setTariffTypeId(Long tariffTypeId) {
        this.tariffTypeId = tariffTypeId;
    }

    /**
     * @return The tariffPrice
     */
    @JsonProperty("tariff__price")
    public Long getTariffPrice() {
        return tariffPrice;
    }

    /**
     * @param tariffPrice The tariff__price
     */
    @JsonProperty("tariff__price")
    public void setTariffPrice(Long tariffPrice) {
        this.tariffPrice = tariffPrice;
    }
    /**
     * @return The Price currency
     */
    @JsonProperty("tariff__currency_iso")
    public String getTariffCurrency() {
        return tariffCurrencyIso;
    }

    /**
     * @param currencyISO The Price currency
     */
    @JsonProperty("tariff__currency_iso")
    public void setTariffCurrency(String currencyISO) {
        this.tariffCurrencyIso = currencyISO;
    }

    /**
     * @return The tariffDuration
     */
    @JsonProperty("tariff__duration")
    public Long getTariffDuration() {
        return tariffDuration;
    }

    // The tariff__download key is parcelled like the other numbers but is not named in the
    // property order list.
    @JsonProperty("tariff__download")
    public Long getTariffDownload() {
        return tariffDownload;
    }

    /**
     * @param tariffDuration The tariff__duration
     */
    @JsonProperty("tariff__duration")
    public void setTariffDuration(Long tariffDuration) {
        this.tariffDuration = tariffDuration;
    }

    /**
     * @param tariffDownload The tariff__download
     */
    @JsonProperty("tariff__download")
    public void setTariffDownload(Long tariffDownload) {
        this.tariffDownload = tariffDownload;
    }

    /**
     * @return The tariffName
     */
    @JsonProperty("tariff__name")
    public String getTariffName() {
        return tariffName;
    }

    /**
     * @param tariffName The tariff__name
     */
    @JsonProperty("tariff__name")
    public void setTariffName(String tariffName) {
        this.tariffName = tariffName;
    }

    /**
     * @return The tariffDescription
     */
    @JsonProperty("tariff__description")
    public String getTariffDescription() {
        return tariffDescription;
    }

    /**
     * @return The tariffVodSystem
     */
    @JsonProperty("tariff__vod_system")
    public String getTariffVodSystem() {
        return tariffVodSystem;
    }

    /**
     * @param tariffDescription The tariff__description
     */
    @JsonProperty("tariff__description")
    public void setTariffDescription(String tariffDescription) {
        this.tariffDescription = tariffDescription;
    }

    // Kept as the raw String from JSON; a Parcel round trip turns a null here into an empty
    // string.
    @JsonProperty("tariff__hidden")
    public String getTariffHidden() {
        return tariffHidden;
    }

    @JsonProperty("tariff__hidden")
    public void setTariffHidden(String tariffHidden) {
        this.tariffHidden = tariffHidden;
    }

    // Returns the live map rather than a copy, so changes by a caller alter what Jackson
    // serializes.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // Jackson calls this once per unknown key; a repeated key overwrites the earlier value in the
    // HashMap.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }
}

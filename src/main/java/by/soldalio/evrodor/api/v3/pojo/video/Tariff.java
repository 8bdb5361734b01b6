/*
 * Gson model of one tariff of a clip; Lombok's @Getter gives each field a getter named after it,
 * such as getPrice.
 */
package by.soldalio.evrodor.api.v3.pojo.video;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Getter;

/**
 * Gson model of a clip's tariff. The numbers are boxed, so an absent key reads as null.
 */
@Getter
public class Tariff {
    /**
     * Every JSON key carries a "tariff__" prefix except type_alias, while the field names and
     * getters drop it.
     */
    @SerializedName("tariff__id") @Expose private Long id;
    @SerializedName("tariff__name") @Expose private String name;
    @SerializedName("tariff__description") @Expose private String description;
    @SerializedName("type_alias") @Expose private String typeAlias;
    @SerializedName("tariff__currency_iso") @Expose private String currency;
    @SerializedName("tariff__price") @Expose private Long price;
    @SerializedName("tariff__download") @Expose private Long download;
    @SerializedName("tariff__type_id") @Expose private Long typeId;
    @SerializedName("tariff__duration") @Expose private Long duration;
    /**
     * Kept as the string the reply sends; nothing here turns it into a boolean.
     */
    @SerializedName("tariff__hidden") @Expose private String hidden;
}

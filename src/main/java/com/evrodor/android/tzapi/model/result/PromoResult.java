/*
 * Holds promo details read from JSON: amount, currency, clip, tariff and access type. Only getters
 * exist, so Jackson fills the private fields directly through their annotations, and unknown keys
 * are ignored.
 */
package com.evrodor.android.tzapi.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PromoResult {

    /**
     * The numeric fields are primitive longs, so a missing key reads as 0, not null.
     */
    @JsonProperty("amount")
    private long amount;

    @JsonProperty("clip_id")
    private long clipId;

    @JsonProperty("clip_name")
    private String clipName;

    @JsonProperty("currency")
    private String currency;

    /**
     * The access_type key is exposed as promoCodeType, and tariff_description as tariffDesc.
     */
    @JsonProperty("access_type")
    private String promoCodeType;

    @JsonProperty("tariff_description")
    private String tariffDesc;

    @JsonProperty("tariff_id")
    private long tariffId;

    public long getAmount() {
        return amount;
    }

    public long getClipId() {
        return clipId;
    }

    public String getClipName() {
        return clipName;
    }

    public String getCurrency() {
        return currency;
    }

    public String getPromoCodeType() {
        return promoCodeType;
    }

    public String getTariffDesc() {
        return tariffDesc;
    }

    public long getTariffId() {
        return tariffId;
    }
}

/*
 * Reads a promo reply: the inherited status fields plus a PromoResult, with constants naming error
 * codes 70 through 78 for callers to compare against.
 */
package com.evrodor.android.tzapi.model.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.model.result.PromoResult;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PromoResponse extends StatusResponse{
    public static final int ERROR_CODE_DOES_NOT_EXIST = 70;
    public static final int ERROR_PROMO_IS_OVER = 71;
    public static final int ERROR_FUTURE_PROMO_ = 72;
    public static final int ERROR_CODE_WAS_USED_BY_SOMEBODY = 73;
    public static final int ERROR_CODE_WAS_USED_BY_USER = 74;
    public static final int ERROR_TARIFF_NOT_ACTIVE = 75;

    public static final int ERROR_NO_CLIP_ASSIGNED = 76;
    public static final int ERROR_QUOTA_LIMIT = 77;
    public static final int ERROR_TARIFF_ALREADY_PURHASED = 78;

    /**
     * Starts as an empty PromoResult, so when the JSON has no result key, getResult returns that
     * object with zero and null fields instead of null; with no setter, Jackson assigns this
     * private field through its annotation.
     */
    @JsonProperty("result")
    private PromoResult result = new PromoResult();

    public PromoResult getResult() {
        return result;
    }

}

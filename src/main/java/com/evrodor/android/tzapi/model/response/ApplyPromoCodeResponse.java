/*
 * Jackson model of the reply to applying a promo code. StatusResponse supplies the shared status
 * part, and the "result" object is read into the nested ApplyPromoCodeResult, with unknown keys
 * ignored at both levels. The constants name the numeric codes 70 through 78 for the promo-code
 * failure cases their names give.
 */
package com.evrodor.android.tzapi.model.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ApplyPromoCodeResponse extends StatusResponse {

    /**
     * Codes run consecutively from 70 to 78, each a distinct int.
     */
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
     * Preset to an empty ApplyPromoCodeResult, so getResult is non-null when the JSON has no
     * "result" key.
     */
    @JsonProperty("result")
    private ApplyPromoCodeResult result = new ApplyPromoCodeResult();

    public ApplyPromoCodeResult getResult() {
        return result;
    }

    /**
     * Non-static inner class, so each instance belongs to an enclosing ApplyPromoCodeResponse. It
     * exposes the payload through getters only, with no setters.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public class ApplyPromoCodeResult {

        /**
         * Read from the "access_type" key, not from a key named like the field.
         */
        @JsonProperty("access_type")
        private String promoCodeType;

        /**
         * The ids are primitives, so they stay 0 when their keys are absent.
         */
        @JsonProperty("tariff_id")
        private long tariffId;

        @JsonProperty("clip_id")
        private long clipId;

        @JsonProperty("clip_name")
        private String clipName;

        @JsonProperty("tariff_description")
        private String tariffDesc;

        /**
         * Whole-number long kept beside a separate currency string, with no unit conversion here.
         */
        @JsonProperty("amount")
        private long amount;

        @JsonProperty("currency")
        private String currency;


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
}

/*
 * Holds the reply to a promo-code request. It has the status and single error from the base class,
 * plus a result object with the access type, amount, tariff and clip fields, and it defines the
 * numeric error codes for this call.
 */
package by.soldalio.evrodor.api.v3.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApplyPromoCodeResponse extends BaseApiResponse31{

    /**
     * Gson fills this from the result key. Fields missing from the reply stay at 0 for the longs
     * and null for the strings.
     */
    public class ApplyPromoCodeResult{

        @SerializedName("access_type")
        @Expose
        private String promoCodeType;


        @SerializedName("amount")
        @Expose
        private long amount;

        @SerializedName("tariff_id")
        @Expose
        private long tariffId;

        @SerializedName("tariff_description")
        @Expose
        private String tariffDesc;

        @SerializedName("clip_id")
        @Expose
        private long clipId;

        @SerializedName("clip_name")
        @Expose
        private String clipName;


        public String getCodeType(){
            return promoCodeType;
        }

        public long getAmount(){
            return amount;
        }

        public long getTariffId(){
            return tariffId;
        }

        public String getTariffDesc(){
            return tariffDesc;
        }

        public long getClipId(){
            return clipId;
        }

        public String getClipName(){
            return clipName;
        }
    }

    /**
     * Error codes for this call, to compare with the error from getError when getStatus is not
     * STATUS_OK.
     */
    public static final int ERROR_CODE_DOES_NOT_EXIST = 70;
    public static final int ERROR_PROMO_IS_OVER = 71;
    public static final int ERROR_FUTURE_PROMO_ = 72;
    public static final int ERROR_CODE_WAS_USED_BY_SOMEBODY = 73;
    public static final int ERROR_CODE_WAS_USED_BY_USER = 74;
    public static final int ERROR_TARIFF_NOT_ACTIVE = 75;
    public static final int ERROR_NO_CLIP_ASSIGNED = 76;
    public static final int ERROR_TARIFF_ALREADY_PURHASED = 77;
    public static final int ERROR_QUOTA_LIMIT = 77;

    @SerializedName("result")
    @Expose
    private ApplyPromoCodeResult result = new ApplyPromoCodeResult();

    public ApplyPromoCodeResult getResult() {
        return result;
    }



}

/*
 * Holds one advertising campaign record that Gson maps from JSON keys prefixed "acampaign__",
 * exposing each value through a getter. Every field arrives as a String. Two getters convert the
 * tariff and action ids to int on each call and return -1 when the text is absent or not a whole
 * number, so callers test for -1 instead of catching parse errors. There are no setters.
 */
package by.soldalio.evrodor.api.v3.pojo.adcampaign;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdCampaign {
    /**
     * This key has one underscore after "acampaign", unlike the double underscore in the other
     * keys here, and the JSON key must match it exactly.
     */
    @SerializedName("acampaign_id")
    @Expose
    private String id;
    @SerializedName("acampaign__message")
    @Expose
    private String message;
    @SerializedName("acampaign__mobile_modal_image_url")
    @Expose
    private String mobileModalImageUrl;
    @SerializedName("acampaign__tablet_modal_image_url")
    @Expose
    private String tabletModalImageUrl;
    @SerializedName("acampaign__name")
    @Expose
    private String name;
    @SerializedName("acampaign__and_banner_ref")
    @Expose
    private String andBannerRef;
    /**
     * Kept as the raw JSON text; getTariffId parses it again on every call and caches nothing.
     */
    @SerializedName("acampaign__tariff_id")
    @Expose
    private String tariffId;
    @SerializedName("acampaign__banner_action")
    @Expose
    private String bannerAction;
    @SerializedName("acampaign__action_id")
    @Expose
    private String actionId;

    /**
     *
     * @return
     *     The id
     */
    public String getId() {
        return id;
    }

    /**
     *
     * @return
     *     The message
     */
    public String getMessage() {
        return message;
    }

    /**
     *
     * @return
     *     The mobileModalImageUrl
     */
    public String getMobileModalImageUrl() {
        return mobileModalImageUrl;
    }

    /**
     *
     * @return
     *     The tabletModalImageUrl
     */
    public String getTabletModalImageUrl() {
        return tabletModalImageUrl;
    }

    /**
     *
     * @return
     *     The name
     */
    public String getName() {
        return name;
    }

    /**
     *
     * @return
     *     The andBannerRef
     */
    public String getAndBannerRef() {
        return andBannerRef;
    }

    /**
     *
     * @return
     *     The tariffId
     */
    public int getTariffId() {
        // Starts at -1 so that a null value (parseInt throws NumberFormatException) and text such
        // as "12a" or "" all give -1, while "12" gives 12.
        int tariff = -1;
        try {
            tariff = Integer.parseInt(tariffId);
        } catch (Exception e) {
            tariff = -1;
        }
        return tariff;
    }

    /**
     *
     * @return
     *     The bannerAction
     */
    public String getBannerAction() {
        return bannerAction;
    }

    /**
     *
     * @return
     *     The actionId
     */
    public int getActionId() {
        // Same rule as getTariffId: "7" gives 7, and null, empty or non-numeric text such as "7.0"
        // gives -1, so a stored "-1" looks the same as a failed parse.
        int action = -1;
        try {
            action = Integer.parseInt(actionId);
        } catch (Exception e) {
            action = -1;
        }
        return action;
    }

}

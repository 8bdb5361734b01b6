/*
 * Gson model of a reply that, besides the BaseApiResponse fields, carries a "result" object
 * holding the user's products and the ad campaigns.
 */
package by.soldalio.evrodor.api.v3.pojo;

import by.soldalio.evrodor.api.v3.pojo.adcampaign.AdCampaign;
import by.soldalio.evrodor.api.v3.pojo.user.UserProduct;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply whose payload sits under "result": the user's products or the ad campaigns.
 */
public class ResultApiResponse extends BaseApiResponse {

    public class Result {

        @SerializedName("products")
        @Expose
        private List<UserProduct> userProducts = new ArrayList<>();

        @SerializedName("acampaign")
        @Expose
        private List<AdCampaign> adCampaigns = new ArrayList<>();

        /**
         * A list can still be null after parsing, for instance from an explicit JSON null. Each
         * getter then swaps in an empty list and keeps it, so neither getter returns null.
         */
        public List<UserProduct> getUserProducts() {
            if (userProducts == null) {
                userProducts = new ArrayList<>();
            }
            return userProducts;
        }

        public List<AdCampaign> getAdCampaigns() {
            if (adCampaigns == null) {
                adCampaigns = new ArrayList<>();
            }
            return adCampaigns;
        }
    }

    @SerializedName("result")
    @Expose
    private Result result = new Result();

    public Result getResult() {
        return result;
    }
}

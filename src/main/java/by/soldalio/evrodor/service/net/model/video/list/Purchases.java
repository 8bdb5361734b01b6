/*
 * A purchase entry that holds a product id and an amount, both kept as strings exactly as
 * received. It is mapped from and to the JSON keys "id" and "amount".
 */
package by.soldalio.evrodor.service.net.model.video.list;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * When serialized, "id" is always written before "amount", and a null value is left out entirely
 * instead of being written as null.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "id",
        "amount"
})
public class Purchases {

    @JsonProperty("id")
    private String productId;
    @JsonProperty("amount")
    private String cost;

    /**
     * 
     * @return
     *     The id
     */
    @JsonProperty("id")
    public String getProductId() {
        return productId;
    }

    /**
     * 
     * @param productId
     *     The id of purchase
     */
    @JsonProperty("id")
    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * 
     * @return
     *     The cost
     */
    @JsonProperty("amount")
    public String getCost() {
        return cost;
    }

    /**
     * 
     * @param cost
     *     The cost of product
     */
    @JsonProperty("amount")
    public void setCost(String cost) {
        this.cost = cost;
    }

}

/*
 * Requests the user's products, typed as ProductsResponse, with one Integer flag that Jackson
 * writes under the name show_hidden_tariffs.
 */
package com.evrodor.android.tzapi.model.query.sets;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.ApiQuery;
import com.evrodor.android.tzapi.model.response.ProductsResponse;
import lombok.Builder;

@Builder
public class SetsGetUserProductsQuery extends ApiQuery<ProductsResponse> {
    public static final String URL = "/api/3.0/sets/get_user_products";

    @JsonProperty("show_hidden_tariffs")
    private
    @Builder.Default Integer showHiddenTariffs = 1;

    SetsGetUserProductsQuery(Integer showHiddenTariffs) {
        this.showHiddenTariffs = showHiddenTariffs;
    }

    public static SetsGetUserProductsQueryBuilder builder() {
        return new SetsGetUserProductsQueryBuilder();
    }

    @Override
    public String getQueryUrl() {
        return URL;
    }

}

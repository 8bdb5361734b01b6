/*
 * Builds the request that applies a promo code: the Lombok builder collects a single code string,
 * and the query reports its fixed endpoint path with ApplyPromoCodeResponse as the expected reply
 * type.
 */
package com.evrodor.android.tzapi.model.query.promo;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.ApiQuery;
import com.evrodor.android.tzapi.model.response.ApplyPromoCodeResponse;
import lombok.Builder;

@Builder
public class PromoApplyCodeQuery extends ApiQuery<ApplyPromoCodeResponse> {
    public static final String URL = "/api/3.1/promo/apply_code";

    @JsonProperty("code")
    String code;

    PromoApplyCodeQuery(String code) {
        this.code = code;
    }

    public static PromoApplyCodeQueryBuilder builder() {
        return new PromoApplyCodeQueryBuilder();
    }

    @Override
    public String getQueryUrl() {
        return URL;
    }

}

/*
 * Describes a request to the payment merge_products_with endpoint that carries a single value,
 * fromUuid, under the JSON key from_uuid, answered with StatusResponse.
 */
package com.evrodor.android.tzapi.model.query.payment;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.ApiQuery;
import com.evrodor.android.tzapi.model.response.StatusResponse;

import lombok.Builder;

@Builder
public class PaymentMergeProductsWithQuery extends ApiQuery<StatusResponse> {
    public static final String URL = "/api/3.1/payment/2.0/merge_products_with";

    @JsonProperty("from_uuid")
    private String fromUuid;

    /**
     * The generated builder's build() calls this package-private constructor, so outside code goes
     * through the builder.
     */
    PaymentMergeProductsWithQuery(String fromUuid) {
        this.fromUuid = fromUuid;
    }

    public static class PaymentMergeProductsWithQueryBuilder {

    }

    @Override
    public String getQueryUrl() {
        return URL;
    }
}

/*
 * Describes a request to the version 3.0 payment start endpoint. It sends tariff, clip and payment
 * system ids as Strings under the keys tariff__id, clip_id and payment_system__id.
 */
package com.evrodor.android.tzapi.model.query.payment;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.ApiQuery;
import com.evrodor.android.tzapi.model.response.StatusResponse;

import lombok.Builder;

@Builder
public class PaymentStartQuery extends ApiQuery<StatusResponse> {
    public static final String URL = "/api/3.0/payment/start";

    @JsonProperty("tariff__id")
    private String tariffId;

    @JsonProperty("clip_id")
    private String clipId;

    @JsonProperty("payment_system__id")
    private String paymentSystemId;

    /**
     * The builder's build() calls this with the three Strings in field order. If the fields or
     * parameters are reordered, the values are swapped without any compile error.
     */
    PaymentStartQuery(String tariffId, String clipId, String paymentSystemId) {
        this.tariffId = tariffId;
        this.clipId = clipId;
        this.paymentSystemId = paymentSystemId;
    }

    public static class PaymentStartQueryBuilder {
    }

    @Override
    public String getQueryUrl() {
        return URL;
    }
}

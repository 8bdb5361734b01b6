/*
 * Describes a request to the version 3.0 payment receive_receipt endpoint. It sends receipt data,
 * its signature and a store name under the keys data, signature and store_name.
 */
package com.evrodor.android.tzapi.model.query.payment;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.ApiQuery;
import com.evrodor.android.tzapi.model.response.StatusResponse;

import lombok.Builder;

/**
 * The response is StatusResponse on success
 */
@Builder
public class PaymentReceiveReceiptQuery extends ApiQuery<StatusResponse> {
    public static final String URL = "/api/3.0/payment/receive_receipt";

    @JsonProperty("data")
    private String data;
    @JsonProperty("signature")
    private String signature;
    @JsonProperty("store_name")
    private String storeName;

    /**
     * The builder's build() passes data, signature and storeName in that order. Since all three
     * are Strings, a mismatched order would compile and silently swap values.
     */
    PaymentReceiveReceiptQuery(String data, String signature, String storeName) {
        this.data = data;
        this.signature = signature;
        this.storeName = storeName;
    }

    public static class PaymentReceiveReceiptQueryBuilder {
    }

    @Override
    public String getQueryUrl() {
        return URL;
    }
}

/*
 * Describes a request to the payment prepare endpoint, answered with StatusResponse. Payment
 * system, tariff, clip, amount and currency are Jackson-mapped fields. The request body is a
 * separately supplied JsonBody.
 */
package com.evrodor.android.tzapi.model.query.payment;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.ApiQuery;
import com.evrodor.android.tzapi.model.response.StatusResponse;

import http.JsonBody;
import lombok.Builder;

@Builder
public class PaymentPrepareQuery extends ApiQuery<StatusResponse> {
    public static final String URL = "/api/3.1/payment/2.0/prepare";

    ///// Платежная система
    @JsonProperty("payment_system_alias")
    private String paymentSystemAlias;
    ///// номер тарифа
    @JsonProperty("tariff")
    private Long tariff;
    ///// id клипа
    @JsonProperty("clip")
    private Long clipId;
    ///// сумма для оплаты
    @JsonProperty("amount")
    private Integer amount;
    ///// код валюты ISO
    @JsonProperty("currency_iso")
    private String currencyIso;

    ///// json body
    @JsonIgnore
    private JsonBody jsonData;

    /**
     * The builder passes arguments in field declaration order. tariff and clipId are both Long, so
     * reordering either the fields or these parameters would still compile but swap their values.
     */
    PaymentPrepareQuery(String paymentSystemAlias, Long tariff, Long clipId, Integer amount, String currencyIso, JsonBody jsonData) {
        this.paymentSystemAlias = paymentSystemAlias;
        this.tariff = tariff;
        this.clipId = clipId;
        this.amount = amount;
        this.currencyIso = currencyIso;
        this.jsonData = jsonData;
    }

    public static class PaymentPrepareQueryBuilder {

    }

    @Override
    protected JsonBody getRequestBody() {
        return jsonData;
    }

    @Override
    public String getQueryUrl() {
        return URL;
    }
}

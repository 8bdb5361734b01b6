/*
 * Asks the server to send a confirmation code by SMS: the builder takes phone, entity and prv as
 * strings, and the reply is a generic StatusResponse.
 */
package com.evrodor.android.tzapi.model.query.sms;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.ApiQuery;
import com.evrodor.android.tzapi.model.response.StatusResponse;
import lombok.Builder;

@Builder
public class SmsSendConfirmCodeQuery extends ApiQuery<StatusResponse> {
    public static final String URL = "/api/3.1/sms/send_confirm_code";

    @JsonProperty("phone")
    String phone;

    @JsonProperty("entity")
    String entity;

    @JsonProperty("prv")
    String prv;

    /**
     * None of these fields has a default, so any value the builder does not set reaches this
     * constructor as null.
     */
    SmsSendConfirmCodeQuery(String phone, String entity, String prv) {
        this.phone = phone;
        this.entity = entity;
        this.prv = prv;
    }

    public static SmsSendConfirmCodeQueryBuilder builder() {
        return new SmsSendConfirmCodeQueryBuilder();
    }

    @Override
    public String getQueryUrl() {
        return URL;
    }

}

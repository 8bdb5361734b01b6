/*
 * Describes a request that sends a confirmation code for a phone number, expecting a
 * MobileCodeResponse; the builder fills the phone and rtst keys, and getQueryUrl returns the fixed
 * path.
 */
package com.evrodor.android.tzapi.model.query.mobile;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.ApiQuery;
import com.evrodor.android.tzapi.model.response.MobileCodeResponse;
import lombok.Builder;

@Builder
public class MobileSendConfirmCodeQuery extends ApiQuery<MobileCodeResponse> {
    public static final String URL = "/api/3.1/mobile/send_confirm_code";

    @JsonProperty("phone")
    String phone;

    @JsonProperty("rtst")
    Boolean rtst;

    @Override
    public String getQueryUrl() {
        return URL;
    }
}

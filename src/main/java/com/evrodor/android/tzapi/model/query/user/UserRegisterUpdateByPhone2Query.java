/*
 * Describes a request that registers or updates a user by phone, carrying the phone, registration
 * session, confirmation code and new password, and expecting a StatusResponse.
 */
package com.evrodor.android.tzapi.model.query.user;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.ApiQuery;
import com.evrodor.android.tzapi.model.response.StatusResponse;
import lombok.Builder;

@Builder
public class UserRegisterUpdateByPhone2Query extends ApiQuery<StatusResponse> {
    public static final String URL = "/api/3.1/user_register_update/by_phone2";

    @JsonProperty("phone")
    String phone;

    @JsonProperty("reg_session")
    String regSession;

    @JsonProperty("confirm_code")
    String confirmCode;

    @JsonProperty("new_password")
    String newPassword;

    /**
     * Boxed Boolean, so leaving it unset on the builder keeps it null instead of false.
     */
    @JsonProperty("start_session")
    Boolean startSession;

    @Override
    public String getQueryUrl() {
        return URL;
    }
}

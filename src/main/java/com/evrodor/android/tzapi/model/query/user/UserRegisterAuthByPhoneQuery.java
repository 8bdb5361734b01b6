/*
 * Builds a request to the user_register_auth by_phone path that carries a phone number, a
 * confirmation code and a start_session flag, expecting a StatusResponse. The builder's three
 * setters may run in any order, and build() passes phone, confirmCode and startSession
 * positionally to the constructor. getQueryUrl returns the fixed 3.1 path.
 */
package com.evrodor.android.tzapi.model.query.user;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.ApiQuery;
import com.evrodor.android.tzapi.model.response.StatusResponse;

public class UserRegisterAuthByPhoneQuery extends ApiQuery<StatusResponse> {
    public static final String URL = "/api/3.1/user_register_auth/by_phone";

    @JsonProperty("phone")
    String phone;
    /**
     * The Java name confirmCode maps to the key confirm_code, the same key used by the plain phone
     * registration request.
     */
    @JsonProperty("confirm_code")
    String confirmCode;
    /**
     * A Boolean object, so it has three states: true, false, or null when the builder's
     * startSession was never called.
     */
    @JsonProperty("start_session")
    Boolean startSession;

    UserRegisterAuthByPhoneQuery(String phone, String confirmCode, Boolean startSession) {
        this.phone = phone;
        this.confirmCode = confirmCode;
        this.startSession = startSession;
    }

    @Override
    public String getQueryUrl() {
        return URL;
    }

    public static class UserRegisterAuthByPhoneQueryBuilder {
        private String phone;
        private String confirmCode;
        private Boolean startSession;


        UserRegisterAuthByPhoneQueryBuilder() {

        }

        public UserRegisterAuthByPhoneQuery build() {
            // phone and confirmCode are both Strings, so their order here must track the
            // constructor by hand.
            return new UserRegisterAuthByPhoneQuery(phone, confirmCode, startSession);
        }

        @JsonProperty("confirm_code")
        public UserRegisterAuthByPhoneQueryBuilder confirmCode(String confirmCode) {
            this.confirmCode = confirmCode;
            return this;
        }

        @JsonProperty("phone")
        public UserRegisterAuthByPhoneQueryBuilder phone(String phone) {
            this.phone = phone;
            return this;
        }

        @JsonProperty("start_session")
        public UserRegisterAuthByPhoneQueryBuilder startSession(Boolean startSession) {
            this.startSession = startSession;
            return this;
        }

        @Override
        public String toString() {
            return "UserRegisterAuthByPhoneQuery.UserRegisterAuthByPhoneQueryBuilder(phone=" + phone + ", confirmCode="
                    + confirmCode + ", startSession=" + startSession + ")";
        }
    }

    public static UserRegisterAuthByPhoneQueryBuilder builder() {
        return new UserRegisterAuthByPhoneQueryBuilder();
    }
}

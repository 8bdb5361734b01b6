/*
 * Builds a request to the user_register by_phone path that carries a phone number and a
 * confirmation code, expecting a StatusResponse. The builder's setters are phone and confirm_code,
 * the latter named after the wire key rather than in camel case. build() passes phone then
 * confirm_code to the constructor, and getQueryUrl returns the fixed 3.1 path.
 */
package com.evrodor.android.tzapi.model.query.user;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.ApiQuery;
import com.evrodor.android.tzapi.model.response.StatusResponse;

public class UserRegisterByPhoneQuery extends ApiQuery<StatusResponse> {
    public static final String URL = "/api/3.1/user_register/by_phone";

    @JsonProperty("phone")
    String phone;
    /**
     * Field and key share the name confirm_code. Unlike the phone auth request, there is no
     * start_session value here.
     */
    @JsonProperty("confirm_code")
    String confirm_code;

    UserRegisterByPhoneQuery(String phone, String confirm_code) {
        this.phone = phone;
        this.confirm_code = confirm_code;
    }

    @Override
    public String getQueryUrl() {
        return URL;
    }

    public static class UserRegisterByPhoneQueryBuilder {
        private String phone;
        private String confirm_code;


        UserRegisterByPhoneQueryBuilder() {

        }

        public UserRegisterByPhoneQuery build() {
            // Both arguments are Strings, so swapping them would compile; the order must match the
            // constructor.
            return new UserRegisterByPhoneQuery(phone, confirm_code);
        }

        @JsonProperty("confirm_code")
        public UserRegisterByPhoneQueryBuilder confirm_code(String confirm_code) {
            this.confirm_code = confirm_code;
            return this;
        }

        @JsonProperty("phone")
        public UserRegisterByPhoneQueryBuilder phone(String phone) {
            this.phone = phone;
            return this;
        }

        @Override
        public String toString() {
            return "UserRegisterByPhoneQuery.UserRegisterByPhoneQueryBuilder(phone=" + phone + ", confirm_code="
                    + confirm_code + ")";
        }
    }

    public static UserRegisterByPhoneQueryBuilder builder() {
        return new UserRegisterByPhoneQueryBuilder();
    }
}

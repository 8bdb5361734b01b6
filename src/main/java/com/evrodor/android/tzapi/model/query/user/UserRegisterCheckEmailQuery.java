/*
 * Builds a check_email request under the 3.1 user_register path that carries one email and reads
 * the reply as a CheckRegistrationResponse instead of a StatusResponse. The builder holds the
 * email until build() copies it into the query, and getQueryUrl returns the fixed path.
 */
package com.evrodor.android.tzapi.model.query.user;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.ApiQuery;
import com.evrodor.android.tzapi.model.response.CheckRegistrationResponse;

public class UserRegisterCheckEmailQuery extends ApiQuery<CheckRegistrationResponse> {
    public static final String URL = "/api/3.1/user_register/check_email";

    /**
     * Package-private and sent as email. An unset builder leaves it null, as build() does no
     * validation.
     */
    @JsonProperty("email")
    String email;

    UserRegisterCheckEmailQuery(String email) {
        this.email = email;
    }

    @Override
    public String getQueryUrl() {
        return URL;
    }

    public static class UserRegisterCheckEmailQueryBuilder {
        private String email;


        UserRegisterCheckEmailQueryBuilder() {

        }

        public UserRegisterCheckEmailQuery build() {
            return new UserRegisterCheckEmailQuery(email);
        }

        @JsonProperty("email")
        public UserRegisterCheckEmailQueryBuilder email(String email) {
            this.email = email;
            return this;
        }

        @Override
        public String toString() {
            return "UserRegisterCheckEmailQuery.UserRegisterCheckEmailQueryBuilder(email=" + email + ")";
        }
    }

    public static UserRegisterCheckEmailQueryBuilder builder() {
        return new UserRegisterCheckEmailQueryBuilder();
    }
}

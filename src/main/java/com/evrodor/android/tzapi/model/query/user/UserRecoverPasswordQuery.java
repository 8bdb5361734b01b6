/*
 * Builds a recover_pass request under 3.1 that carries only an email address and expects a
 * StatusResponse. The builder holds the email until build() copies it into the query, and
 * getQueryUrl returns the fixed path.
 */
package com.evrodor.android.tzapi.model.query.user;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.ApiQuery;
import com.evrodor.android.tzapi.model.response.StatusResponse;

public class UserRecoverPasswordQuery extends ApiQuery<StatusResponse> {
    public static final String URL = "/api/3.1/user/recover_pass";

    /**
     * Serialized as email. The code does not check its format or presence, so an unset builder
     * gives null.
     */
    @JsonProperty("email")
    private String email;

    UserRecoverPasswordQuery(String email) {
        this.email = email;
    }

    @Override
    public String getQueryUrl() {
        return URL;
    }

    public static class UserRecoverPasswordQueryBuilder {
        private String email;


        /**
         * Package-private, so callers outside this package start from builder().
         */
        UserRecoverPasswordQueryBuilder() {

        }

        public UserRecoverPasswordQuery build() {
            return new UserRecoverPasswordQuery(email);
        }

        @JsonProperty("email")
        public UserRecoverPasswordQueryBuilder email(String email) {
            this.email = email;
            return this;
        }

        @Override
        public String toString() {
            return "UserRecoverPasswordQuery.UserRecoverPasswordQueryBuilder(email=" + email + ")";
        }
    }

    public static UserRecoverPasswordQueryBuilder builder() {
        return new UserRecoverPasswordQueryBuilder();
    }
}

/*
 * Builds a login request from a user id, an email and a password, and expects a StatusResponse.
 * The builder collects the three strings in any order, and build() passes them positionally to the
 * constructor, so the constructor's argument order must keep matching that call. getQueryUrl
 * returns the login path under 3.0.
 */
package com.evrodor.android.tzapi.model.query.user;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.ApiQuery;
import com.evrodor.android.tzapi.model.response.StatusResponse;

public class UserLoginQuery extends ApiQuery<StatusResponse> {
    public static final String URL = "/api/3.0/user/login";

    /**
     * The three values are serialized as user_id, email and password. Any left unset in the
     * builder stay null here.
     */
    @JsonProperty("user_id")
    String userId;
    @JsonProperty("email")
    String email;
    @JsonProperty("password")
    String password;

    UserLoginQuery(String userId, String email, String password) {
        this.userId = userId;
        this.email = email;
        this.password = password;
    }

    @Override
    public String getQueryUrl() {
        return URL;
    }

    public static class UserLoginQueryBuilder {
        private String userId;
        private String email;
        private String password;

        UserLoginQueryBuilder() {

        }

        /**
         * Passes userId, email and password in that order, matching the constructor parameters.
         * Swapping two of these String arguments would still compile.
         */
        public UserLoginQuery build() {
            return new UserLoginQuery(userId, email, password);
        }

        @JsonProperty("user_id")
        public UserLoginQueryBuilder userId(String userId) {
            this.userId = userId;
            return this;
        }

        @JsonProperty("email")
        public UserLoginQueryBuilder email(String email) {
            this.email = email;
            return this;
        }

        @JsonProperty("password")
        public UserLoginQueryBuilder password(String password) {
            this.password = password;
            return this;
        }

        @Override
        public String toString() {
            return "UserLoginQuery.UserLoginQueryBuilder(userId=" + userId + ", email=" + email + ", password="
                    + password + ")";
        }
    }

    public static UserLoginQueryBuilder builder() {
        return new UserLoginQueryBuilder();
    }
}

/*
 * Builds a logout request with the same three fields and keys as the login request, but sent to a
 * logout path under 3.1 and expecting a StatusResponse. The builder gathers user id, email and
 * password, and build() hands them in constructor order to the query.
 */
package com.evrodor.android.tzapi.model.query.user;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.ApiQuery;
import com.evrodor.android.tzapi.model.response.StatusResponse;

public class UserLogoutQuery extends ApiQuery<StatusResponse> {
    public static final String URL = "/api/3.1/user/logout";

    /**
     * Serialized as user_id, email and password. No field is required by the code, so a bare
     * builder().build() leaves all three null.
     */
    @JsonProperty("user_id")
    String userId;
    @JsonProperty("email")
    String email;
    @JsonProperty("password")
    String password;

    UserLogoutQuery(String userId, String email, String password) {
        this.userId = userId;
        this.email = email;
        this.password = password;
    }

    @Override
    public String getQueryUrl() {
        return URL;
    }

    public static class UserLogoutQueryBuilder {
        private String userId;
        private String email;
        private String password;

        UserLogoutQueryBuilder() {

        }

        /**
         * The order userId, email, password has to match the constructor, since all three are
         * Strings and a swap would compile unnoticed.
         */
        public UserLogoutQuery build() {
            return new UserLogoutQuery(userId, email, password);
        }

        @JsonProperty("user_id")
        public UserLogoutQueryBuilder userId(String userId) {
            this.userId = userId;
            return this;
        }

        @JsonProperty("email")
        public UserLogoutQueryBuilder email(String email) {
            this.email = email;
            return this;
        }

        @JsonProperty("password")
        public UserLogoutQueryBuilder password(String password) {
            this.password = password;
            return this;
        }

        @Override
        public String toString() {
            return "UserLogoutQuery.UserLogoutQueryBuilder(userId=" + userId + ", email=" + email + ", password="
                    + password + ")";
        }
    }

    public static UserLogoutQueryBuilder builder() {
        return new UserLogoutQueryBuilder();
    }
}

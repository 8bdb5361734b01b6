/*
 * Builds a request that sends one auth_id value to the user apply_auth_id path and expects a
 * StatusResponse back. Callers get a builder from builder(), set authId, and call build(). The
 * builder copies its field into the query's package-private constructor, and getQueryUrl supplies
 * the fixed path.
 */
package com.evrodor.android.tzapi.model.query.user;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.ApiQuery;
import com.evrodor.android.tzapi.model.response.StatusResponse;

public class UserApplyAuthIdQuery extends ApiQuery<StatusResponse> {
    public static final String URL = "/api/3.0/user/apply_auth_id";

    /**
     * Serialized under the key auth_id. It stays null when the builder's authId setter was not
     * called, since build() does no checking.
     */
    @JsonProperty("auth_id")
    private String authId;

    UserApplyAuthIdQuery(String authId) {
        this.authId = authId;
    }

    @Override
    public String getQueryUrl() {
        return URL;
    }

    public static class UserApplyAuthIdQueryBuilder {
        private String authId;

        UserApplyAuthIdQueryBuilder() {

        }

        @JsonProperty("auth_id")
        public UserApplyAuthIdQueryBuilder authId(String authId) {
            this.authId = authId;
            return this;
        }

        public UserApplyAuthIdQuery build() {
            return new UserApplyAuthIdQuery(authId);
        }

        @Override
        public String toString() {
            return "UserApplyAuthIdQuery.UserApplyAuthIdQueryBuilder(authId=" + authId + ")";
        }
    }

    public static UserApplyAuthIdQueryBuilder builder() {
        return new UserApplyAuthIdQueryBuilder();
    }
}

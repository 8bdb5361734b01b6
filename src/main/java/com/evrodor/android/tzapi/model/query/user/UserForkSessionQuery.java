/*
 * Builds a fork_session request that carries one session id and expects a StatusResponse. The
 * builder stores sessionId until build() copies it into the query, and getQueryUrl returns the
 * fixed path.
 */
package com.evrodor.android.tzapi.model.query.user;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.ApiQuery;
import com.evrodor.android.tzapi.model.response.StatusResponse;

public class UserForkSessionQuery extends ApiQuery<StatusResponse> {
    public static final String URL = "/api/3.0/user/fork_session";

    /**
     * Package-private rather than private, unlike the builder's copy, so other classes in this
     * package can read or change it after build(). It is serialized as session_id.
     */
    @JsonProperty("session_id")
    String sessionId;

    UserForkSessionQuery(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public String getQueryUrl() {
        return URL;
    }

    public static class UserForkSessionQueryBuilder {
        private String sessionId;

        UserForkSessionQueryBuilder() {

        }

        public UserForkSessionQuery build() {
            return new UserForkSessionQuery(sessionId);
        }

        @JsonProperty("session_id")
        public UserForkSessionQueryBuilder sessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        @Override
        public String toString() {
            return "UserForkSessionQuery.UserForkSessionQueryBuilder(sessionId=" + sessionId + ")";
        }
    }

    public static UserForkSessionQueryBuilder builder() {
        return new UserForkSessionQueryBuilder();
    }
}

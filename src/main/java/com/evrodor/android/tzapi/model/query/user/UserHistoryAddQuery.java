/*
 * Builds a history_add request that carries one movie id and expects a StatusResponse. Outside
 * this package it is made through builder(), then movieId and build(). The query keeps the id, and
 * getQueryUrl returns the fixed path.
 */
package com.evrodor.android.tzapi.model.query.user;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.ApiQuery;
import com.evrodor.android.tzapi.model.response.StatusResponse;

public class UserHistoryAddQuery extends ApiQuery<StatusResponse> {
    public static final String URL = "/api/3.0/user/history_add";

    /**
     * Serialized under the key id. build() copies whatever the builder holds, null included.
     */
    @JsonProperty("id")
    private Long movieId;

    UserHistoryAddQuery(Long movieId) {
        this.movieId = movieId;
    }

    @Override
    public String getQueryUrl() {
        return URL;
    }

    public static class UserHistoryAddQueryBuilder {
        private Long movieId;

        UserHistoryAddQueryBuilder() {

        }

        public UserHistoryAddQuery build() {
            return new UserHistoryAddQuery(movieId);
        }

        @JsonProperty("id")
        public UserHistoryAddQueryBuilder movieId(Long movieId) {
            this.movieId = movieId;
            return this;
        }

        @Override
        public String toString() {
            return "UserHistoryAddQuery.UserHistoryAddQueryBuilder(movieId=" + movieId + ")";
        }
    }

    public static UserHistoryAddQueryBuilder builder() {
        return new UserHistoryAddQueryBuilder();
    }
}

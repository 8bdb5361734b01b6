/*
 * Builds a request that adds one movie, identified by its Long id, to the user's favorites path
 * and expects a StatusResponse. Both constructors are package-private, so callers outside this
 * package start from builder(). movieId sets the value and build() passes it straight to the
 * query.
 */
package com.evrodor.android.tzapi.model.query.user;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.ApiQuery;
import com.evrodor.android.tzapi.model.response.StatusResponse;

public class UserFavoritesAddQuery extends ApiQuery<StatusResponse> {
    public static final String URL = "/api/3.0/user/favorites_add";

    /**
     * Sent under the JSON key id rather than movieId, and null if the builder never set it.
     */
    @JsonProperty("id")
    private Long movieId;

    UserFavoritesAddQuery(Long movieId) {
        this.movieId = movieId;
    }

    @Override
    public String getQueryUrl() {
        return URL;
    }

    public static class UserFavoritesAddQueryBuilder {
        private Long movieId;

        UserFavoritesAddQueryBuilder() {

        }

        public UserFavoritesAddQuery build() {
            return new UserFavoritesAddQuery(movieId);
        }

        @JsonProperty("id")
        public UserFavoritesAddQueryBuilder movieId(Long movieId) {
            this.movieId = movieId;
            return this;
        }

        @Override
        public String toString() {
            return "UserFavoritesAddQuery.UserFavoritesAddQueryBuilder(movieId=" + movieId + ")";
        }
    }

    public static UserFavoritesAddQueryBuilder builder() {
        return new UserFavoritesAddQueryBuilder();
    }
}

/*
 * Same shape as the favorites add request, but aimed at the favorites_rem path. A builder collects
 * one movie id, and build() wraps it in a query whose getQueryUrl returns that path, with a
 * StatusResponse expected.
 */
package com.evrodor.android.tzapi.model.query.user;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.ApiQuery;
import com.evrodor.android.tzapi.model.response.StatusResponse;

public class UserFavoritesRemoveQuery extends ApiQuery<StatusResponse> {
    public static final String URL = "/api/3.0/user/favorites_rem";

    /**
     * The movie id goes out under the key id. build() does not check it, so an unset builder
     * yields a null here.
     */
    @JsonProperty("id")
    private Long movieId;

    UserFavoritesRemoveQuery(Long movieId) {
        this.movieId = movieId;
    }

    @Override
    public String getQueryUrl() {
        return URL;
    }

    public static class UserFavoritesRemoveQueryBuilder {
        private Long movieId;

        UserFavoritesRemoveQueryBuilder() {

        }

        public UserFavoritesRemoveQuery build() {
            return new UserFavoritesRemoveQuery(movieId);
        }

        @JsonProperty("id")
        public UserFavoritesRemoveQueryBuilder movieId(Long movieId) {
            this.movieId = movieId;
            return this;
        }

        @Override
        public String toString() {
            return "UserFavoritesRemoveQuery.UserFavoritesRemoveQueryBuilder(movieId=" + movieId + ")";
        }
    }

    public static UserFavoritesRemoveQueryBuilder builder() {
        return new UserFavoritesRemoveQueryBuilder();
    }
}

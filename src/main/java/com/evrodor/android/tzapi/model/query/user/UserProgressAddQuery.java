/*
 * Builds a progress_add request that sends a position for a movie within a context and expects a
 * StatusResponse. Four values flow from the builder through build() into the constructor: movieId,
 * context, contextId and position, in that order. The wire keys come from the JsonProperty
 * annotations on the fields, not from the Java names.
 */
package com.evrodor.android.tzapi.model.query.user;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.ApiQuery;
import com.evrodor.android.tzapi.model.response.StatusResponse;

public class UserProgressAddQuery extends ApiQuery<StatusResponse> {
    public static final String URL = "/api/3.0/user/progress_add";

    /**
     * movieId is sent as cid, not as id as in the favorites and history requests; context goes out
     * as ctx and contextId as ctxid.
     */
    @JsonProperty("cid")
    private Long movieId;
    @JsonProperty("ctx")
    private String context;
    @JsonProperty("ctxid")
    private Long contextId;
    /**
     * Integer rather than int, so an unset position stays null instead of becoming 0.
     */
    @JsonProperty("position")
    private Integer position;

    UserProgressAddQuery(Long movieId, String context, Long contextId, Integer position) {
        this.movieId = movieId;
        this.context = context;
        this.contextId = contextId;
        this.position = position;
    }

    @Override
    public String getQueryUrl() {
        return URL;
    }

    public static class UserProgressAddQueryBuilder {
        private Long movieId;
        private String context;
        private Long contextId;
        private Integer position;

        UserProgressAddQueryBuilder() {

        }

        public UserProgressAddQuery build() {
            // The builder's setters may be called in any order. Only this argument order must
            // match the constructor, where movieId and contextId, both Long, could be swapped
            // without a compile error.
            return new UserProgressAddQuery(movieId, context, contextId, position);
        }

        @JsonProperty("ctx")
        public UserProgressAddQueryBuilder context(String context) {
            this.context = context;
            return this;
        }

        @JsonProperty("ctxid")
        public UserProgressAddQueryBuilder contextId(Long contextId) {
            this.contextId = contextId;
            return this;
        }

        @JsonProperty("cid")
        public UserProgressAddQueryBuilder movieId(Long movieId) {
            this.movieId = movieId;
            return this;
        }

        @JsonProperty("position")
        public UserProgressAddQueryBuilder position(Integer position) {
            this.position = position;
            return this;
        }

        @Override
        public String toString() {
            return "UserProgressAddQuery.UserProgressAddQueryBuilder(movieId=" + movieId + ", context=" + context
                    + ", contextId=" + contextId + ", position=" + position + ")";
        }
    }

    public static UserProgressAddQueryBuilder builder() {
        return new UserProgressAddQueryBuilder();
    }
}

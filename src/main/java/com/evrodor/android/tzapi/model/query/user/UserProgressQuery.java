/*
 * Builds a progress request that sends a movie id and a context pair and reads the reply as a
 * UserProgressResponse. It uses the same cid, ctx and ctxid keys as the progress add request, but
 * carries no position. The builder collects the three values and build() passes them in
 * constructor order; getQueryUrl returns the fixed path.
 */
package com.evrodor.android.tzapi.model.query.user;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.ApiQuery;
import com.evrodor.android.tzapi.model.response.UserProgressResponse;

public class UserProgressQuery extends ApiQuery<UserProgressResponse> {
    public static final String URL = "/api/3.0/user/progress";

    @JsonProperty("cid")
    private Long movieId;
    /**
     * Package-private, unlike movieId, so code in this package can change context and contextId
     * after build().
     */
    @JsonProperty("ctx")
    String context;
    @JsonProperty("ctxid")
    Long contextId;

    UserProgressQuery(Long movieId, String context, Long contextId) {
        this.movieId = movieId;
        this.context = context;
        this.contextId = contextId;
    }

    @Override
    public String getQueryUrl() {
        return URL;
    }


    public static class UserProgressQueryBuilder {
        private Long movieId;
        private String context;
        private Long contextId;

        UserProgressQueryBuilder() {

        }

        public UserProgressQuery build() {
            // movieId and contextId are both Long, so only this argument order keeps them in the
            // right slots.
            return new UserProgressQuery(movieId, context, contextId);
        }

        @JsonProperty("ctx")
        public UserProgressQueryBuilder context(String context) {
            this.context = context;
            return this;
        }

        @JsonProperty("ctxid")
        public UserProgressQueryBuilder contextId(Long contextId) {
            this.contextId = contextId;
            return this;
        }

        @JsonProperty("cid")
        public UserProgressQueryBuilder movieId(Long movieId) {
            this.movieId = movieId;
            return this;
        }

        @Override
        public String toString() {
            return "UserProgressQuery.UserProgressQueryBuilder(movieId=" + movieId + ", context=" + context
                    + ", contextId=" + contextId + ")";
        }
    }

    public static UserProgressQueryBuilder builder() {
        return new UserProgressQueryBuilder();
    }
}

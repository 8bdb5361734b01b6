/*
 * Fetches a page of comments for one topic, with the reply typed as CommentsResponse; limit and
 * offset choose which slice is returned.
 */
package com.evrodor.android.tzapi.model.query.topic;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.ApiQuery;
import com.evrodor.android.tzapi.model.response.CommentsResponse;
import lombok.Builder;

@Builder
public class TopicCommentsQuery extends ApiQuery<CommentsResponse> {
    public static final String URL = "/api/3.0/topic/comments";

    @JsonProperty("tid")
    private Long topicId;

    /**
     * Like topicId and offset, this is boxed, so a builder that skips limit or offset leaves it
     * null rather than 0.
     */
    @JsonProperty("limit")
    private Integer limit;

    @JsonProperty("offset")
    private Integer offset;


    /**
     * Arguments must stay in field declaration order, since the generated builder passes them in
     * that order.
     */
    TopicCommentsQuery(Long topicId, Integer limit, Integer offset) {
        this.topicId = topicId;
        this.limit = limit;
        this.offset = offset;
    }

    public static TopicCommentsQueryBuilder builder() {
        return new TopicCommentsQueryBuilder();
    }

    @Override
    public String getQueryUrl() {
        return URL;
    }

}

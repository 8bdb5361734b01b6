/*
 * Posts a comment to a topic: the builder collects the topic id, the text and a noSync flag, which
 * the Jackson annotations rename to tid, body and nosync, and the reply is a StatusResponse.
 */
package com.evrodor.android.tzapi.model.query.topic;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.ApiQuery;
import com.evrodor.android.tzapi.model.response.StatusResponse;
import lombok.Builder;

@Builder
public class TopicCommentsAddQuery extends ApiQuery<StatusResponse> {
    public static final String URL = "/api/3.0/topic/comments_add";

    @JsonProperty("tid")
    private Long topicId;

    @JsonProperty("body")
    private String message;

    /**
     * This is a boxed Integer, so a flag the builder never sets stays null rather than 0.
     */
    @JsonProperty("nosync")
    private Integer noSync;


    TopicCommentsAddQuery(Long topicId, String message, Integer noSync) {
        this.topicId = topicId;
        this.message = message;
        this.noSync = noSync;
    }

    public static TopicCommentsAddQueryBuilder builder() {
        return new TopicCommentsAddQueryBuilder();
    }

    @Override
    public String getQueryUrl() {
        return URL;
    }
}

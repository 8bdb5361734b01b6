/*
 * Binds a topic's comment page: the comment count, the movie and topic ids, and the comment list.
 * Jackson skips unknown keys.
 */
package com.evrodor.android.tzapi.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.model.data.Comment;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@JsonIgnoreProperties(ignoreUnknown=true)
public class CommentsResult {

    /**
     * These boxed fields stay null when their key is missing, unlike the list, which defaults to
     * empty.
     */
    @JsonProperty("topic_comments_count")
    Integer size;

    @JsonProperty("movie_id")
    Long movieId;

    @JsonProperty("topic_id")
    Long topicId;

    @JsonProperty("topic_comments")
    List<Comment> comments = new ArrayList<>();

}

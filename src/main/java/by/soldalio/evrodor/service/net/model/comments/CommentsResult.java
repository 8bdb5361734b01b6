package by.soldalio.evrodor.service.net.model.comments;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * The comments of one topic, replies nested in each comment. The count covers the whole topic.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class CommentsResult {
    @JsonProperty("topic_comments_count")
    Integer topicCommentsCount;
    @JsonProperty("topic_id")
    Long topicId;
    @JsonProperty("topic_comments")
    List<Comment> topicComments = new ArrayList<>();
}

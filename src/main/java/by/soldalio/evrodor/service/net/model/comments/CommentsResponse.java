package by.soldalio.evrodor.service.net.model.comments;

import com.evrodor.android.tzapi.model.response.StatusResponse;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

/**
 * Answer of the topic comments call: the status keys and the comments under "result".
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class CommentsResponse extends StatusResponse {
    @JsonProperty("result")
    CommentsResult result;
}

package by.soldalio.evrodor.service.net.model.video.list;

import com.evrodor.android.tzapi.model.response.StatusResponse;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

/**
 * Envelope of the clip list calls: the status keys and the VideoList under "result".
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class Result extends StatusResponse {
    @JsonProperty("result")
    VideoList result;
}

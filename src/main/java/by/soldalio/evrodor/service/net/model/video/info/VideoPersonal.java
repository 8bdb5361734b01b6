package by.soldalio.evrodor.service.net.model.video.info;

import by.soldalio.evrodor.service.net.model.video.list.VideoPersonalInfo;

import com.evrodor.android.tzapi.model.response.StatusResponse;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

/**
 * Answer of the personal clip info call: the status keys and the user's data under "result".
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoPersonal extends StatusResponse {
    @JsonProperty("result")
    VideoPersonalInfo result;
}

package by.soldalio.evrodor.service.net.model.video.info;

import by.soldalio.evrodor.service.net.model.video.list.MovieInfo;

import com.evrodor.android.tzapi.model.response.StatusResponse;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

/**
 * Answer of the clip info call: the status keys and the clip under "video_data".
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class Video extends StatusResponse {
    @JsonProperty("video_data")
    MovieInfo videoData;
}

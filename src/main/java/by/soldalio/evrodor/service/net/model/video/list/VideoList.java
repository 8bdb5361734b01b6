package by.soldalio.evrodor.service.net.model.video.list;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * One page of clips and the size of the whole list. The clips come under "video_list", or under
 * "series" and "seasons" in the series and seasons calls.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoList {
    @JsonProperty("total_count")
    Integer totalCount;
    @JsonProperty("video_list")
    @JsonAlias({"series", "seasons"})
    List<MovieInfo> videoList = new ArrayList<>();
}

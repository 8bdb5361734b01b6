/*
 * Jackson model of one search group, skipping any keys it does not map.
 */
package by.soldalio.evrodor.service.net.model.search;

import by.soldalio.evrodor.service.net.model.video.list.MovieInfo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * The clips of one group of search matches.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchGroupList {
    /**
     * Starts empty, so a group without "video_list" yields an empty list, while an explicit JSON
     * null still sets it to null.
     */
    @JsonProperty("video_list")
    List<MovieInfo> videoList = new ArrayList<>();
}

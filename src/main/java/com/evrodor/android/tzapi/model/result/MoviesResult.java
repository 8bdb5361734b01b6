/*
 * Binds a video listing, reading "total_count" into size and "video_list" into Movie items, the
 * same element type EpisodesResult uses.
 */
package com.evrodor.android.tzapi.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.model.data.Movie;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@JsonIgnoreProperties(ignoreUnknown=true)
public class MoviesResult {

    /**
     * Null when "total_count" is absent; it is taken as sent and not derived from the length of
     * movies.
     */
    @JsonProperty("total_count")
    Integer size;

    @JsonProperty("video_list")
    List<Movie> movies = new ArrayList<>();

}

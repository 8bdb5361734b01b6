/*
 * Binds an episode listing, reading "total_count" into size and the "series" array into Movie
 * items, with unknown keys skipped.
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
public class EpisodesResult {

    @JsonProperty("total_count")
    Integer size;

    /**
     * Defaults to an empty list when "series" is absent from the reply.
     */
    @JsonProperty("series")
    List<Movie> episodes = new ArrayList<>();

}

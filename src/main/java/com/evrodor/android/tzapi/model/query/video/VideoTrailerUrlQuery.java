/*
 * Describes a request to the 3.0 trailer_url endpoint for a movie id plus an "ft" string, answered
 * as a MovieUrlResponse.
 */
package com.evrodor.android.tzapi.model.query.video;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.ApiQuery;
import com.evrodor.android.tzapi.model.response.MovieUrlResponse;
import lombok.Builder;

public class VideoTrailerUrlQuery extends ApiQuery<MovieUrlResponse> {

    /**
     * The media=apple parameter is part of the path string itself, so every instance sends the
     * same value and no field controls it.
     */
    public static final String URL = "/api/3.0/video/trailer_url?media=apple";

    @JsonProperty("cid")
    private Long movieId;

    /**
     * Sent as a plain string under the "ft" key, and null when the builder leaves it unset.
     */
    @JsonProperty("ft")
    private String failedServers;

    @Builder
    VideoTrailerUrlQuery(Long movieId, String failedServers) {
        this.movieId = movieId;
        this.failedServers = failedServers;
    }

    @Override
    public String getQueryUrl() {
        return URL;
    }
}

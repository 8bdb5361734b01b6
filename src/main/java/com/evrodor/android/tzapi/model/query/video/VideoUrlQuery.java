/*
 * Has the same shape as the trailer query but targets the 3.0 url endpoint, taking a movie id and
 * an "ft" string and yielding a MovieUrlResponse.
 */
package com.evrodor.android.tzapi.model.query.video;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.ApiQuery;
import com.evrodor.android.tzapi.model.response.MovieUrlResponse;
import lombok.Builder;

public class VideoUrlQuery extends ApiQuery<MovieUrlResponse> {

    /**
     * As in the trailer request, media=apple is part of the fixed path string and is not held in a
     * field.
     */
    public static final String URL = "/api/3.0/video/url?media=apple";

    @JsonProperty("cid")
    private Long movieId;

    @JsonProperty("ft")
    private String failedServers;

    /**
     * The constructor is package-private, so other packages build the query through builder().
     */
    @Builder
    VideoUrlQuery(Long movieId, String failedServers) {
        this.movieId = movieId;
        this.failedServers = failedServers;
    }

    @Override
    public String getQueryUrl() {
        return URL;
    }
}

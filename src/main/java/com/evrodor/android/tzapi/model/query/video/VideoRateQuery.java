/*
 * Describes a request to the 3.0 rate endpoint that sends a movie id and an integer rating, with
 * only a StatusResponse expected back.
 */
package com.evrodor.android.tzapi.model.query.video;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.ApiQuery;
import com.evrodor.android.tzapi.model.response.StatusResponse;
import lombok.Builder;

public class VideoRateQuery extends ApiQuery<StatusResponse> {

    public static final String URL = "/api/3.0/video/rate";

    @JsonProperty("cid")
    private Long movieId;

    /**
     * No range check is made here, so the value goes out as given, or as null if the builder never
     * sets it.
     */
    @JsonProperty("rating")
    private Integer rating;

    @Builder
    VideoRateQuery(Long movieId, Integer rating) {
        this.movieId = movieId;
        this.rating = rating;
    }

    @Override
    public String getQueryUrl() {
        return URL;
    }
}

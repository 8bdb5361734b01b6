/*
 * Describes a request to the 3.0 video_next endpoint keyed by the movie id under "cid", whose
 * answer is read as a MovieResponse.
 */
package com.evrodor.android.tzapi.model.query.video;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.ApiQuery;
import com.evrodor.android.tzapi.model.response.MovieResponse;
import lombok.Builder;

public class VideoNextQuery extends ApiQuery<MovieResponse> {

    public static final String URL = "/api/3.0/video/video_next";

    @JsonProperty("cid")
    private Long movieId;

    /**
     * The builder is the public way in, and an unset movieId reaches the query as null.
     */
    @Builder
    VideoNextQuery(Long movieId) {
        this.movieId = movieId;
    }

    @Override
    public String getQueryUrl() {
        return URL;
    }
}

/*
 * Describes a request to the 3.0 video_personal endpoint for one movie id, typed so its answer is
 * parsed as a RatingResponse.
 */
package com.evrodor.android.tzapi.model.query.video;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.ApiQuery;
import com.evrodor.android.tzapi.model.response.RatingResponse;
import lombok.Builder;

public class VideoPersonalQuery extends ApiQuery<RatingResponse> {

    public static final String URL = "/api/3.0/video/video_personal";

    /**
     * Serialized under "cid", the same key each video query in this package uses for the movie id.
     */
    @JsonProperty("cid")
    private Long movieId;

    @Builder
    VideoPersonalQuery(Long movieId) {
        this.movieId = movieId;
    }

    @Override
    public String getQueryUrl() {
        return URL;
    }
}

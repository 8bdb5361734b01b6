/*
 * Describes a request to the 3.0 get_seasons endpoint for one movie id, sent under the "cid" key
 * and answered as a SeasonsResponse.
 */
package com.evrodor.android.tzapi.model.query.video;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.ApiQuery;
import com.evrodor.android.tzapi.model.response.SeasonsResponse;
import lombok.Builder;

public class VideoGetSeasonsQuery extends ApiQuery<SeasonsResponse> {

    public static final String URL = "/api/3.0/video/get_seasons";

    @JsonProperty("cid")
    private Long movieId;

    /**
     * The constructor is package-private, so code outside this package creates the query via
     * builder().movieId(...).build().
     */
    @Builder
    VideoGetSeasonsQuery(Long movieId) {
        this.movieId = movieId;
    }

    @Override
    public String getQueryUrl() {
        return URL;
    }
}

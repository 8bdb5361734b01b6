/*
 * Describes a request to the 3.1 get_info endpoint, carrying only the movie id under the "cid" key
 * and typed to produce a MovieResponse31.
 */
package com.evrodor.android.tzapi.model.query.video;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.ApiQuery;
import com.evrodor.android.tzapi.model.response.MovieResponse31;
import lombok.Builder;

public class VideoGetInfoQuery extends ApiQuery<MovieResponse31> {

    public static final String URL = "/api/3.1/video/get_info";


    @JsonProperty("cid")
    private Long movieId;

    /**
     * The constructor is package-private, so other packages reach it only through the generated
     * builder.
     */
    @Builder
    VideoGetInfoQuery(Long movieId) {
        this.movieId = movieId;
    }

    @Override
    public String getQueryUrl() {
        return URL;
    }
}

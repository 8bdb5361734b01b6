/*
 * Describes a request to the 3.1 related endpoint that sends a movie id, offset and limit paging
 * values and a tags_or string, with results typed as MoviesResponse.
 */
package com.evrodor.android.tzapi.model.query.video;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.ApiQuery;
import com.evrodor.android.tzapi.model.response.MoviesResponse;
import lombok.Builder;

public class VideoRelatedQuery extends ApiQuery<MoviesResponse> {

    public static final String URL = "/api/3.1/video/related";

    @JsonProperty("cid")
    private Long movieId;

    @JsonProperty("offset")
    private Integer offset;

    @JsonProperty("limit")
    private Integer limit;

    /**
     * Held as a single String and passed on as given, with no splitting or joining done here.
     */
    @JsonProperty("tags_or")
    private String tagsOr;

    /**
     * All four values are optional to the builder and stay null when unset.
     */
    @Builder
    VideoRelatedQuery(Long movieId, Integer offset, Integer limit, String tagsOr) {
        this.movieId = movieId;
        this.offset = offset;
        this.limit = limit;
        this.tagsOr = tagsOr;
    }

    @Override
    public String getQueryUrl() {
        return URL;
    }
}

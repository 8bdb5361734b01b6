/*
 * Describes a request to the 3.0 get_childs endpoint, pairing its fixed path with a movie id and
 * optional offset and limit paging values, and typed so the answer is read as an EpisodesResponse.
 */
package com.evrodor.android.tzapi.model.query.video;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.ApiQuery;
import com.evrodor.android.tzapi.model.response.EpisodesResponse;
import lombok.Builder;

public class VideoGetChildsQuery extends ApiQuery<EpisodesResponse> {

    public static final String URL = "/api/3.0/video/get_childs";

    @JsonProperty("cid")
    private Long movieId;

    @JsonProperty("offset")
    private Integer offset;

    @JsonProperty("limit")
    private Integer limit;

    /**
     * The constructor is package-private, so code elsewhere uses the Lombok-generated builder();
     * any value left unset stays null.
     */
    @Builder
    VideoGetChildsQuery(Long movieId, Integer offset, Integer limit) {
        this.movieId = movieId;
        this.offset = offset;
        this.limit = limit;
    }

    @Override
    public String getQueryUrl() {
        return URL;
    }
}

/*
 * Describes a request to the 3.1 get_info_ext endpoint for one movie, with optional flags and
 * season and series limits, answered as a MovieExtResponse. Instances come from the Lombok builder
 * declared on the class, which calls the explicit constructor below.
 */
package com.evrodor.android.tzapi.model.query.video;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.ApiQuery;
import com.evrodor.android.tzapi.model.response.MovieExtResponse;
import lombok.Builder;

@Builder
public class VideoGetInfoExtQuery extends ApiQuery<MovieExtResponse> {

    public static final String URL = "/api/3.1/video/get_info_ext";

    @JsonProperty("cid")
    private Long movieId;

    @JsonProperty("uinfo")
    private Boolean uinfo;

    /**
     * Builder.Default makes build() pass true when the builder never sets this flag, while every
     * other field defaults to null.
     */
    @JsonProperty("show_hidden_tariffs")
    @Builder.Default
    private Boolean showHiddenTariffs = true;

    @JsonProperty("seasons_limit")
    private Integer seasonsLimit;

    @JsonProperty("series_limit")
    private Integer seriesLimit;

    VideoGetInfoExtQuery(Long movieId, Boolean uinfo, Boolean showHiddenTariffs, Integer seasonsLimit, Integer seriesLimit) {
        this.movieId = movieId;
        this.uinfo = uinfo;
        this.showHiddenTariffs = showHiddenTariffs;
        this.seasonsLimit = seasonsLimit;
        this.seriesLimit = seriesLimit;
    }

    @Override
    public String getQueryUrl() {
        return URL;
    }
}

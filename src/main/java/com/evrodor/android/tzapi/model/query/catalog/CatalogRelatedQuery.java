/*
 * Describes a request for catalog items related to one movie, expecting a MoviesResponse back; the
 * Lombok builder sets the annotated fields, which give the JSON keys, and getQueryUrl supplies the
 * fixed path.
 */
package com.evrodor.android.tzapi.model.query.catalog;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.ApiQuery;
import com.evrodor.android.tzapi.model.response.MoviesResponse;
import lombok.Builder;

@Builder
public class CatalogRelatedQuery extends ApiQuery<MoviesResponse> {
    public static final String URL = "/api/3.1/catalog/related";

    /**
     * The wire key related_to carries the movie id.
     */
    @JsonProperty("related_to")
    private Long movieId;

    /**
     * Boxed types leave any field not set on the builder null rather than 0 or false.
     */
    @JsonProperty("offset")
    private Integer offset;

    @JsonProperty("limit")
    private Integer limit;

    @JsonProperty("uinfo")
    private Boolean uinfo;

    @JsonProperty("show_hidden_tariffs")
    private Boolean showHiddenTariffs;

    @JsonProperty("show_marks")
    private Boolean show_marks;

    @JsonProperty("ff")
    private Integer ff;

    @JsonProperty("al")
    private Integer al;

    @Override
    public String getQueryUrl() {
        return URL;
    }
}

/*
 * Builds a MoviesResponse query for the 3.1 catalog path from optional filter, paging and sort
 * fields, each mapped to a Jackson property name. Three fields start with defaults through
 * @Builder.Default, so a bare builder().build() still holds show_marks and show_hidden_tariff true
 * and sort "issue". All other fields stay null until set.
 */
package com.evrodor.android.tzapi.model.query.catalog;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.ApiQuery;
import com.evrodor.android.tzapi.model.response.MoviesResponse;
import lombok.Builder;

@Builder
public class CatalogGetQuery extends ApiQuery<MoviesResponse> {

    public static final String URL = "/api/3.1/catalog/get";

    @JsonProperty("show_marks")
    @Builder.Default
    private Boolean show_marks = true;

    @JsonProperty("show_hidden_tariff")
    @Builder.Default
    private Boolean show_hidden_tariff = true;

    @JsonProperty("tid")
    private Long tid;

    @JsonProperty("sort")
    @Builder.Default
    private String sort = "issue";

    @JsonProperty("cats")
    private String cats;

    @JsonProperty("tags")
    private String tags;

    @JsonProperty("genre")
    private String genre;

    @JsonProperty("genre_u")
    private String genre_u;

    @JsonProperty("country")
    private String country;

    @JsonProperty("from_year")
    private String from_year;

    @JsonProperty("till_year")
    private String till_year;

    @JsonProperty("s")
    private String s;

    @JsonProperty("sg")
    private String sg;

    @JsonProperty("ff")
    private String ff;

    @JsonProperty("al")
    private String al;

    @JsonProperty("plus")
    private String plus;

    /**
     * limit and offset are boxed Integers, so leaving either unset gives null rather than 0.
     */
    @JsonProperty("limit")
    private Integer limit;

    @JsonProperty("offset")
    private Integer offset;

    /**
     * Jackson uses the spelling "recomended" given here; the Java field name recommended does not
     * change the mapped name.
     */
    @JsonProperty("recomended")
    private String recommended;

    @JsonProperty("client_ctx")
    private String client_ctx;

    @JsonProperty("subtitles")
    private String subtitles;

    @JsonProperty("audio")
    private String audio;

    @Override
    public String getQueryUrl() {
        return URL;
    }

}

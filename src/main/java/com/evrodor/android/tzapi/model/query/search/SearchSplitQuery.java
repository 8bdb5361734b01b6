/*
 * Describes a split search request: the Lombok builder fills four fields, two of them with
 * defaults, and getQueryUrl supplies the fixed endpoint whose reply is typed as SearchResponse.
 */
package com.evrodor.android.tzapi.model.query.search;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.ApiQuery;
import com.evrodor.android.tzapi.model.response.SearchResponse;
import lombok.Builder;

@Builder
public class SearchSplitQuery extends ApiQuery<SearchResponse> {
    public static final String URL = "/api/3.0/search/split";

    @JsonProperty("show_hidden_tariff")
    private
    @Builder.Default Boolean show_hidden_tariff = true;

    @JsonProperty("sort")
    private
    @Builder.Default String sort = "issue";

    @JsonProperty("query")
    private String query;

    @JsonProperty("tags_or")
    private String tagsOr;


    /**
     * Parameters must keep the fields' declaration order, because the generated builder calls this
     * constructor with the fields in that order.
     */
    SearchSplitQuery(Boolean show_hidden_tariff, String sort, String query, String tagsOr) {
        this.show_hidden_tariff = show_hidden_tariff;
        this.sort = sort;
        this.query = query;
        this.tagsOr = tagsOr;
    }

    public static SearchSplitQueryBuilder builder() {
        return new SearchSplitQueryBuilder();
    }

    @Override
    public String getQueryUrl() {
        return URL;
    }

}

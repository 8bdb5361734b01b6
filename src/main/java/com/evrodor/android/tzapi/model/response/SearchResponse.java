/*
 * Maps a reply whose "search_split_list" value is parsed into a SearchResult, next to inherited
 * StatusResponse fields.
 */
package com.evrodor.android.tzapi.model.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.model.result.SearchResult;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchResponse extends StatusResponse {
    /**
     * Bound to "search_split_list", not "result" as in the other responses, despite the field
     * name.
     */
    @JsonProperty("search_split_list")
    SearchResult result;

}

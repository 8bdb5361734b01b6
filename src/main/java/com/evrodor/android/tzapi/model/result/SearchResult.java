/*
 * Binds a search reply: a string id and "search_group_list" as SearchGroup items. Unlike the other
 * result beans, its fields are private and reached only through the Lombok accessors.
 */
package com.evrodor.android.tzapi.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.model.data.SearchGroup;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchResult {

    @JsonProperty("id")
    private String id;

    @JsonProperty("search_group_list")
    private List<SearchGroup> groups = new ArrayList<>();

}

/*
 * Jackson fills searchGroupList from the "search_group_list" array and skips unknown keys; the
 * list starts empty, so a response without that key leaves it empty.
 */
package by.soldalio.evrodor.service.net.model.search;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * The matches of one search, split into groups.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchSplitList {
    @JsonProperty("search_group_list")
    List<SearchGroupList> searchGroupList = new ArrayList<>();
}

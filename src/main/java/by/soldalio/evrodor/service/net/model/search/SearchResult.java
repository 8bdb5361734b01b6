package by.soldalio.evrodor.service.net.model.search;

import com.evrodor.android.tzapi.model.response.StatusResponse;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

/**
 * Answer of the split search call: the status keys and the groups under "search_split_list".
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchResult extends StatusResponse {
    @JsonProperty("search_split_list")
    SearchSplitList searchSplitList;
}

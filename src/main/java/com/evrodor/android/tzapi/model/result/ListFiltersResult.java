/*
 * Binds the "catalog_list_filters" array of a reply into Filter items and ignores any other keys
 * the reply carries.
 */
package com.evrodor.android.tzapi.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.model.data.Filter;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@JsonIgnoreProperties(ignoreUnknown=true)
public class ListFiltersResult {

    /**
     * Left as an empty list rather than null when the key is missing.
     */
    @JsonProperty("catalog_list_filters")
    List<Filter> list = new ArrayList<>();

}

/*
 * Maps a JSON reply whose "result" object is parsed into a ListFiltersResult, next to the fields
 * inherited from StatusResponse.
 */
package com.evrodor.android.tzapi.model.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.model.result.ListFiltersResult;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class ListFiltersResponse extends StatusResponse {

    /**
     * The JSON key is set by the annotation, so renaming the field does not change what is read.
     */
    @JsonProperty("result")
    ListFiltersResult result;

}

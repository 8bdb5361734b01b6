/*
 * Maps a JSON reply whose "result" object is parsed into an EpisodesResult, next to the fields
 * inherited from StatusResponse.
 */
package com.evrodor.android.tzapi.model.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.model.result.EpisodesResult;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Extra JSON keys are ignored, so added keys in the reply do not break parsing.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class EpisodesResponse extends StatusResponse {

    @JsonProperty("result")
    EpisodesResult result;
}

/*
 * Maps a reply whose "result" object is parsed into a SeasonsResult, next to inherited
 * StatusResponse fields.
 */
package com.evrodor.android.tzapi.model.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.model.result.SeasonsResult;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Unknown JSON keys are skipped instead of making the parse fail.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class SeasonsResponse extends StatusResponse {
    @JsonProperty("result")
    SeasonsResult result;
}

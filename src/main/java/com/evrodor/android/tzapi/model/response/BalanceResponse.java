/*
 * Maps a JSON reply whose "result" object becomes a Balance, on top of the fields StatusResponse
 * already maps.
 */
package com.evrodor.android.tzapi.model.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.model.data.Balance;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Unknown JSON keys are skipped rather than making the parse fail.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class BalanceResponse extends StatusResponse {
    @JsonProperty("result")
    Balance balance;
}

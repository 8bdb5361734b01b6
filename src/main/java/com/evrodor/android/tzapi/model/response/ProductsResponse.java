/*
 * Maps a reply whose "result" object is parsed into a ProductsResult, next to inherited
 * StatusResponse fields.
 */
package com.evrodor.android.tzapi.model.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.model.result.ProductsResult;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Unknown JSON keys are skipped; the all-args constructor sets only result.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProductsResponse extends StatusResponse {
    @JsonProperty("result")
    ProductsResult result;
}

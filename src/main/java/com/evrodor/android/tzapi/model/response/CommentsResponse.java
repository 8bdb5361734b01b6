/*
 * Maps a JSON reply whose "result" object is parsed into a CommentsResult, next to the fields
 * inherited from StatusResponse.
 */
package com.evrodor.android.tzapi.model.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.model.result.CommentsResult;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Lombok's equals and hashCode here compare only the result field, not the inherited ones.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class CommentsResponse extends StatusResponse {

    @JsonProperty("result")
    CommentsResult result;
}

/*
 * Maps a reply whose "result" object is parsed into a Rating, next to inherited StatusResponse
 * fields.
 */
package com.evrodor.android.tzapi.model.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.model.data.Rating;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class RatingResponse extends StatusResponse {
    /**
     * The field is named rating but is bound to the "result" key.
     */
    @JsonProperty("result")
    Rating rating;
}

/*
 * Maps a reply whose "video" object is parsed into a MovieUrl, next to inherited StatusResponse
 * fields; unknown keys are skipped.
 */
package com.evrodor.android.tzapi.model.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.model.data.MovieUrl;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class MovieUrlResponse extends StatusResponse {
    @JsonProperty("video")
    MovieUrl movieUrl;
}

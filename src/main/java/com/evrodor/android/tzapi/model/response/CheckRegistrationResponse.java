/*
 * Maps a JSON reply whose "result" value is read as a plain string, added to what StatusResponse31
 * maps.
 */
package com.evrodor.android.tzapi.model.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The Lombok all-args constructor takes only this class's own field, not inherited ones.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckRegistrationResponse extends StatusResponse31 {
    @JsonProperty("result")
    String result;
}

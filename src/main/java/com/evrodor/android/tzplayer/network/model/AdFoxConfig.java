/*
 * Holds Jackson-mapped AdFox settings with Lombok accessors: unknown JSON keys are ignored, null
 * fields are left out when serialized, and each field reads a hyphenated key.
 */
package com.evrodor.android.tzplayer.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AdFoxConfig {
	/**
	 * Read from the prior-genres key, whatever the field name says.
	 */
	@JsonProperty(value = "prior-genres")
	List<Long> priorities;
	@JsonProperty(value = "movie-genres")
	Map<Long,Long> movieGenres;
	@JsonProperty(value = "cartoon-genres")
	Map<Long,Long> cartoonGenres;
}

package com.evrodor.android.tzplayer.casting.model.cast;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Data;

/**
 * The movie on the device: the command carries the content id (the movie id), the status
 * reports the duration in seconds.
 */
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class MediaInformation {
    String contentId;
    Double duration;
}

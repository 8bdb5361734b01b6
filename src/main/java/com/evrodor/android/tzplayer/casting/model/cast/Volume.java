/*
 * Volume state sent in cast commands and read from status replies; null fields are left out when
 * written, and unknown reply keys are skipped.
 */
package com.evrodor.android.tzplayer.casting.model.cast;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Level is a fraction from 0 to 1.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Volume {
    Double level;
    Boolean muted;
}

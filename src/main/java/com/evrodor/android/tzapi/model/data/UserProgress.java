/*
 * Holds one saved playback position for a movie, filled by Jackson from JSON, with Lombok
 * generating the accessors.
 */
package com.evrodor.android.tzapi.model.data;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * The structure represents movie progress.
 * It can be later used to resume playbacks.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@ToString(callSuper = false)
@AllArgsConstructor
@NoArgsConstructor
@Data
@EqualsAndHashCode(callSuper = false)
public class UserProgress {
    @JsonProperty("movie_id")
    Long movieId;

    /**
     * Starts at 0 when the JSON has no position, so playback resumes from the beginning.
     */
    @Getter
    @JsonProperty("position")
    Long savedPosition = 0l;

    @Getter
    @JsonProperty("timestamp")
    Date playbackDate;

    /**
     * Starts at false when the JSON leaves out incoherent_set.
     */
    @Getter
    @JsonProperty("incoherent_set")
    Boolean unorderedEpisodes = false;

    @Getter
    @JsonProperty("context_position")
    Long contextId;

    /**
     * Ignored by Jackson, so deserialization never fills it; it is set only through the setter or
     * the all-arguments constructor.
     */
    @Getter
    @JsonIgnore
    Movie savedEpisode;
}

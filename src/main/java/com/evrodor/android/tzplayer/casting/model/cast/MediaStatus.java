package com.evrodor.android.tzplayer.casting.model.cast;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

/**
 * One status entry of a device reply. Times are in seconds; supportedMediaCommands is a mask of
 * the MultiscreenService FLAG_* bits.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class MediaStatus {
    Long mediaSessionId;
    MediaInformation media;
    PlayerState playerState;
    IdleReason idleReason;
    Double currentTime;
    int supportedMediaCommands;
    Volume volume;
    Boolean showAdSkipButton;

    public enum IdleReason {
        CANCELLED,
        INTERRUPTED,
        FINISHED,
        ERROR;

        /**
         * An unknown reason decodes to null.
         */
        @JsonCreator
        public static IdleReason forValue(String value) {
            for (IdleReason reason : values()) {
                if (reason.name().equals(value))
                    return reason;
            }
            return null;
        }
    }
}

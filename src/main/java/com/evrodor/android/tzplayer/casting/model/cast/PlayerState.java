package com.evrodor.android.tzplayer.casting.model.cast;

import com.fasterxml.jackson.annotation.JsonCreator;

public enum PlayerState {
    IDLE,
    PLAYING,
    PAUSED,
    BUFFERING;

    /**
     * An unknown state decodes to null, like the other enums of the protocol.
     */
    @JsonCreator
    public static PlayerState forValue(String value) {
        for (PlayerState state : values()) {
            if (state.name().equals(value))
                return state;
        }
        return null;
    }
}

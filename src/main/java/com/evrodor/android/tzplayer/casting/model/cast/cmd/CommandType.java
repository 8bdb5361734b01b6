/*
 * Maps each cast command to the exact string used in the message. Jackson reads names through
 * forValue and writes them through toValue, and both use the one static name table.
 */
package com.evrodor.android.tzplayer.casting.model.cast.cmd;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.HashMap;
import java.util.Map;

public enum CommandType {
    LOAD,
    SKIP_AD,
    PAUSE,
    SEEK,
    STOP,
    PLAY,
    VOLUME,
    GET_STATUS;

    private static Map<String, CommandType> namesMap = new HashMap<String, CommandType>(7);

    static {
        namesMap.put("LOAD", LOAD);
        namesMap.put("SKIP_AD", SKIP_AD);
        namesMap.put("PAUSE", PAUSE);
        namesMap.put("SEEK", SEEK);
        namesMap.put("STOP", STOP);
        namesMap.put("PLAY", PLAY);
        namesMap.put("VOLUME", VOLUME);
        namesMap.put("GET_STATUS", GET_STATUS);
    }

    @JsonCreator
    public static CommandType forValue(String value) {
        // Lookup is case-sensitive, so an unknown, differently cased or null name yields null
        // rather than an exception.
        return namesMap.get(value);
    }

    @JsonValue
    public String toValue() {
        // Scans the table for this constant by identity. Every constant is registered, so a key is
        // found.
        for (Map.Entry<String, CommandType> entry : namesMap.entrySet()) {
            if (entry.getValue() == this)
                return entry.getKey();
        }

        return null;
    }
}

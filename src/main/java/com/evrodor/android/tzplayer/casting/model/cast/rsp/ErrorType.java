/*
 * Translates the error field of a response between its string and an enum constant. Jackson calls
 * forValue when reading and toValue when writing, and both go through the static table.
 */
package com.evrodor.android.tzplayer.casting.model.cast.rsp;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.HashMap;
import java.util.Map;

public enum ErrorType {
    INVALID_PLAYER_STATE,
    LOAD_FAILED,
    LOAD_CANCELLED,
    INVALID_REQUEST;

    private static Map<String, ErrorType> namesMap = new HashMap<String, ErrorType>(4);

    static {
        namesMap.put("INVALID_PLAYER_STATE", INVALID_PLAYER_STATE);
        namesMap.put("LOAD_FAILED", LOAD_FAILED);
        namesMap.put("LOAD_CANCELLED", LOAD_CANCELLED);
        namesMap.put("INVALID_REQUEST", INVALID_REQUEST);
    }

    @JsonCreator
    public static ErrorType forValue(String value) {
        // The lookup is case-sensitive, and a name not in the table maps to null.
        return namesMap.get(value);
    }

    @JsonValue
    public String toValue() {
        // Reverse lookup by identity over the table. It holds one entry per constant, so the loop
        // finds a key.
        for (Map.Entry<String, ErrorType> entry : namesMap.entrySet()) {
            if (entry.getValue() == this)
                return entry.getKey();
        }

        return null;
    }
}

/*
 * Converts the reason field of an error response between its exact string and an enum constant.
 * Jackson calls forValue when reading and toValue when writing, and both use one static table.
 */
package com.evrodor.android.tzplayer.casting.model.cast.rsp;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.HashMap;
import java.util.Map;

public enum ErrorReason {
    INVALID_COMMAND,
    DUPLICATE_REQUESTID;

    private static Map<String, ErrorReason> namesMap = new HashMap<String, ErrorReason>(2);

    static {
        namesMap.put("INVALID_COMMAND", INVALID_COMMAND);
        namesMap.put("DUPLICATE_REQUESTID", DUPLICATE_REQUESTID);
    }

    @JsonCreator
    public static ErrorReason forValue(String value) {
        // An unrecognised or differently cased name gives null, so the reason field stays empty.
        return namesMap.get(value);
    }

    @JsonValue
    public String toValue() {
        for (Map.Entry<String, ErrorReason> entry : namesMap.entrySet()) {
            if (entry.getValue() == this)
                return entry.getKey();
        }

        // Reached only for a constant missing from the table.
        return null;
    }
}

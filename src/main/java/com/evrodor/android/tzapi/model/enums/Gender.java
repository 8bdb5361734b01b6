/*
 * Maps gender text to enum constants for Jackson: forValue reads and toValue writes, and writing
 * then reading returns the same constant. For example, UNKNOWN is written as "unknown" and parses
 * back through the fallback.
 */
package com.evrodor.android.tzapi.model.enums;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum Gender {
    MALE,
    FEMALE,
    UNKNOWN;
    @JsonCreator
    public static Gender forValue(String value) {
        // Null, empty or any other text, such as "Male " with a trailing space, stays UNKNOWN.
        Gender gender = UNKNOWN;
        if (value == null || value.isEmpty()) {
            return gender;
        }
        if (value.equalsIgnoreCase("male")) {
            gender =  MALE;
        } else if (value.equalsIgnoreCase("female")) {
            gender = FEMALE;
        }
        return gender;
    }

    public boolean isFemale() {
        return this == FEMALE;
    }

    public boolean isMale() {
        return this == MALE;
    }

    public boolean isUnknown() {
        return this == UNKNOWN;
    }

    @JsonValue
    public String toValue() {
        return toString().toLowerCase();
    }

}

/*
 * Reads a Long by delegating to Jackson's primitive long deserializer. Any exception, for example
 * from non-numeric text, becomes -1 instead of failing the enclosing object.
 */
package com.evrodor.android.tzapi.deserialization;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.NumberDeserializers;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

public class SafeLongDeserializer extends StdDeserializer<Long> {

    /**
     * A real -1 in the JSON reads the same as a failed field.
     */
    public static final long INVALID_FIELD = -1;

    static final NumberDeserializers.LongDeserializer primitiveInstance =
            new NumberDeserializers.LongDeserializer(long.class, 0L);

    public SafeLongDeserializer() {
        super(Long.class);
    }

    @Override
    public Long deserialize(JsonParser p, DeserializationContext ctxt) {
        try {
            return primitiveInstance.deserialize(p, ctxt);
        } catch (Exception e) {
            return INVALID_FIELD;
        }
    }
}

/*
 * Reads a Float by delegating to Jackson's primitive float deserializer. Any exception, such as
 * text that is not a number, becomes -1 instead of aborting the whole read.
 */
package com.evrodor.android.tzapi.deserialization;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.NumberDeserializers;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

public class SafeFloatDeserializer extends StdDeserializer<Float> {

    /**
     * A real value of -1 in the JSON reads the same as a failed field.
     */
    public static final float INVALID_FIELD = -1;

    /**
     * Shared stateless delegate, built for primitive float with 0.0f as its null value.
     */
    static final NumberDeserializers.FloatDeserializer primitiveInstance =
            new NumberDeserializers.FloatDeserializer(float.class, 0.0f);

    public SafeFloatDeserializer() {
        super(Float.class);
    }

    @Override
    public Float deserialize(JsonParser p, DeserializationContext ctxt) {
        try {
            return primitiveInstance.deserialize(p, ctxt);
        } catch (Exception e) {
            return INVALID_FIELD;
        }
    }
}

/*
 * Reads an Integer by delegating to Jackson's primitive int deserializer. Any exception becomes
 * -1. Both the plain path and the type-aware path use the same fallback, so the field never fails
 * a read, however Jackson reaches it.
 */
package com.evrodor.android.tzapi.deserialization;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.NumberDeserializers;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.fasterxml.jackson.databind.jsontype.TypeDeserializer;

import java.io.IOException;

public class SafeIntegerDeserializer extends StdDeserializer<Integer> {

    /**
     * A real -1 in the JSON is indistinguishable from a failed field.
     */
    public static final int INVALID_FIELD = -1;

    static final NumberDeserializers.IntegerDeserializer primitiveInstance =
            new NumberDeserializers.IntegerDeserializer(int.class, 0);

    public SafeIntegerDeserializer() {
        super(Integer.class);
    }

    /**
     * The type deserializer is ignored, and the value is read directly as a plain int. This keeps
     * the -1 fallback when Jackson routes the field through polymorphic type handling.
     */
    @Override
    public Object deserializeWithType(JsonParser p, DeserializationContext ctxt, TypeDeserializer typeDeserializer) throws IOException {
        try {
            return primitiveInstance.deserialize(p, ctxt);
        } catch (Exception e) {
            return INVALID_FIELD;
        }
    }

    @Override
    public Integer deserialize(JsonParser p, DeserializationContext ctxt) {
        try {
            return primitiveInstance.deserialize(p, ctxt);
        } catch (Exception e) {
            return INVALID_FIELD;
        }
    }
}

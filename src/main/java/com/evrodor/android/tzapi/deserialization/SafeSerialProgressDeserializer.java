/*
 * Reads a SerialProgress and yields null instead of throwing when the value cannot be mapped. The
 * value is first read into a tree, then converted with the parser's codec.
 */
package com.evrodor.android.tzapi.deserialization;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.evrodor.android.tzapi.model.data.SerialProgress;

public class SafeSerialProgressDeserializer extends StdDeserializer<SerialProgress> {

    public SafeSerialProgressDeserializer() {
        super(SerialProgress.class);
    }

    @Override
    public SerialProgress deserialize(JsonParser p, DeserializationContext ctxt) {
        try {
            // Reading the tree consumes the whole value first. A mapping failure in the next step
            // then happens on a separate parser, and the main parser is already past this value.
            JsonNode node = p.readValueAsTree();
            return node.traverse(p.getCodec()).readValueAs(SerialProgress.class);
        } catch (Exception e) {
            return null;
        }
    }

}

/*
 * Reads a JSON string as a Date and never throws. Text that contains a four-two-two digit date
 * anywhere is parsed with a shared yyyy-MM-dd formatter. Other text goes to the legacy Date.parse.
 * Non-string tokens and any parse failure produce null, so one bad date does not abort reading the
 * enclosing object.
 */
package com.evrodor.android.tzapi.deserialization;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonTokenId;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.DateDeserializers;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SafeDateDeserializer extends StdDeserializer<Date> {
    /**
     * SimpleDateFormat is not thread-safe, so this single shared instance is only used while
     * locked on itself.
     */
    private static final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

    static final DateDeserializers.DateDeserializer instance = new DateDeserializers.DateDeserializer();

    public SafeDateDeserializer() {
        super(Date.class);
    }

    @Override
    public Date deserialize(JsonParser p, DeserializationContext ctxt) {

        if (p.getCurrentTokenId() == JsonTokenId.ID_STRING) {
            try {

                String date = p.getText();

                Matcher matcher = Pattern.compile("\\d{4}-\\d{2}-\\d{2}").matcher(date);

                // The pattern may match anywhere in the text. For "2020-05-01T10:00" the formatter
                // reads the leading date and ignores the rest. For "on 2020-05-01" the parse
                // throws, and the result is null.
                if (matcher.find()) {
                    synchronized (df) {
                        return df.parse(p.getText());
                    }
                }

                else return new Date(Date.parse(date));


            } catch (Exception e) {
                // Unparseable dates are read as null
            }
        }

        // Numbers, JSON null and other non-string tokens all end up here as null.
        return null;
    }

}

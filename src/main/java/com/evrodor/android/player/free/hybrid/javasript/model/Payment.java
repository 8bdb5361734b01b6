/*
 * Jackson reads a tariff offer from JSON into this class, along with a nested object for the
 * content it covers, and ignores unknown keys at both levels. The JSON "model" string holds the
 * tariff kind, which the three is...Tariff methods test case-insensitively.
 */
package com.evrodor.android.player.free.hybrid.javasript.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class Payment {

    @JsonProperty("id")
    private long tariffId;

    @JsonProperty("name")
    private String name;

    @JsonProperty("model")
    private String tariffVod;

    @JsonProperty("price")
    private int price;

    @JsonProperty("currency")
    private String currency;

    @JsonProperty("content")
    private Content content;

    @JsonProperty("quality")
    private String quality;

    /**
     * If the model is null, all three checks return false, because equalsIgnoreCase with a null
     * argument is false. Both "EST" and "est" make this check true.
     */
    public boolean isEstTariff() {
        return "est".equalsIgnoreCase(tariffVod);
    }

    public boolean isSvodTariff() {
        return "svod".equalsIgnoreCase(tariffVod);
    }

    public boolean isTvodTariff() {
        return "tvod".equalsIgnoreCase(tariffVod);
    }

    @Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Content {
        @JsonProperty("id")
        private long contentId;

        @JsonProperty("name")
        private String contentTitle;

        @JsonProperty("season")
        private boolean isSeason;

    }
}

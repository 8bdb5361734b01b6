/*
 * Jackson fills these player page parameters from the keys cid, title, engTitle and isTrailer. A
 * missing number stays 0 and a missing flag stays false.
 */
package com.evrodor.android.player.free.hybrid.javasript.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class PlayerPageParams {

    @JsonProperty("cid")
    private long cid;

    @JsonProperty("title")
    private String title;

    @JsonProperty("engTitle")
    private String engTitle;

    @JsonProperty("isTrailer")
    private boolean isTrailer;
}

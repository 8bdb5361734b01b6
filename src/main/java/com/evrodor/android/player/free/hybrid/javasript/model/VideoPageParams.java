/*
 * Jackson fills this single id from the JSON key "id". The boxed Long stays null when that key is
 * absent.
 */
package com.evrodor.android.player.free.hybrid.javasript.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoPageParams {

    @JsonProperty("id")
    private Long id;

}

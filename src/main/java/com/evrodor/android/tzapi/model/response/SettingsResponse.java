/*
 * Maps a reply whose "settings" object is parsed into a Settings, next to inherited StatusResponse
 * fields.
 */
package com.evrodor.android.tzapi.model.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.model.data.Settings;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class SettingsResponse extends StatusResponse {
    /**
     * Read from the "settings" key rather than "result"; if the key is absent Jackson leaves this
     * null.
     */
    @JsonProperty("settings")
    Settings settings;
}

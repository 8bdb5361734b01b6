/*
 * Holds the session and phone from a mobile code reply; Lombok generates the accessors and both
 * constructors, and Jackson skips any other keys.
 */
package com.evrodor.android.tzapi.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class MobileCodeResult {
    @JsonProperty("session")
    String session;

    @JsonProperty("phone")
    String phone;
}

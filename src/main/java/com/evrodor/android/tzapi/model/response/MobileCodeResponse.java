/*
 * Adds a typed result, a session and a phone, to the status fields inherited from StatusResponse;
 * unknown JSON keys are ignored when parsing.
 */
package com.evrodor.android.tzapi.model.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.model.result.MobileCodeResult;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@Data
@EqualsAndHashCode(callSuper = true)
@AllArgsConstructor
@NoArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class MobileCodeResponse extends StatusResponse {
    @JsonProperty("result")
    MobileCodeResult result;
}

/*
 * Maps a JSON reply whose "result" object is parsed into a ListTariffsResult, next to inherited
 * StatusResponse fields.
 */
package com.evrodor.android.tzapi.model.response;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.model.result.ListTariffsResult;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Unlike its siblings it lacks ignoreUnknown, so unknown keys follow the ObjectMapper's own
 * setting.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ListTariffsResponse extends StatusResponse {

    /**
     * Public, so callers can read it directly as well as through the Lombok getter.
     */
    @JsonProperty("result")
    public ListTariffsResult result;

}

/*
 * Jackson model of a status response whose "result" object becomes a MarksResult. Lombok adds
 * accessors, constructors and superclass-aware equality.
 */
package com.evrodor.android.tzapi.model.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.model.result.MarksResult;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
@AllArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class ListMarksResponse extends StatusResponse {

    /**
     * No initializer, so this is null when the JSON lacks "result".
     */
    @JsonProperty("result")
    MarksResult result;

}

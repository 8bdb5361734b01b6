/*
 * Binds a status reply: an int status, an "error" list and a details object. Lombok writes the
 * accessors and constructors, and Jackson skips unknown keys.
 */
package com.evrodor.android.tzapi.model.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.model.data.Error;
import com.evrodor.android.tzapi.model.data.ErrorDetails;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@JsonIgnoreProperties(ignoreUnknown=true)
public class StatusResponse extends StatusCodes {

    @JsonProperty("status")
    int status;

    /**
     * Starts empty, so a reply lacking "error" gives an empty list rather than null.
     */
    @JsonProperty("error")
    List<Error> error = new ArrayList<>();

    @JsonProperty("details")
    ErrorDetails details;

}

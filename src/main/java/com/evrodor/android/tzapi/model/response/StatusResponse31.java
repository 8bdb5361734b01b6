/*
 * Binds the same status reply shape as StatusResponse, but reads "error" as a single object
 * instead of a list and adds named status values.
 */
package com.evrodor.android.tzapi.model.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.model.data.Error;
import com.evrodor.android.tzapi.model.data.ErrorDetails;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@JsonIgnoreProperties(ignoreUnknown=true)
public class StatusResponse31 extends StatusCodes {

    /**
     * An absent "status" key leaves the int at 0, which equals STATUS_OK.
     */
    public final static int STATUS_OK = 0;
    public final static int STATUS_NOT_LOGGED_IN = 9;

    @JsonProperty("status")
    int status;

    @JsonProperty("error")
    Error error;

    @JsonProperty("details")
    ErrorDetails details;


}

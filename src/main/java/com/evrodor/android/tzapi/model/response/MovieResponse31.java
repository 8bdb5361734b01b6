/*
 * Jackson model of a status response carrying a Movie under "result". Serialization leaves out
 * null fields, and Lombok adds accessors, constructors and superclass-aware equality.
 */
package com.evrodor.android.tzapi.model.response;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.model.data.Movie;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@Data
@EqualsAndHashCode(callSuper = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@NoArgsConstructor
@AllArgsConstructor
public class MovieResponse31 extends StatusResponse {

    /**
     * The key "result" maps to movie, so the accessors are getMovie and setMovie.
     */
    @JsonProperty("result")
    Movie movie;
}

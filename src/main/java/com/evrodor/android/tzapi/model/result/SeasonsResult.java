/*
 * Jackson maps a seasons response onto this Lombok bean, "total_count" into size and "seasons"
 * into a Movie list, ignoring unknown JSON fields.
 */
package com.evrodor.android.tzapi.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.model.data.Movie;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class SeasonsResult {

    @Getter
    @JsonProperty("total_count")
    Integer size;

    @Getter
    @JsonProperty("seasons")
    List<Movie> seasons = new ArrayList<Movie>();
}

/*
 * Jackson model of a status response whose "result" is a JSON array of Slide objects. Unknown keys
 * are skipped, and Lombok supplies accessors, constructors and superclass-aware equality.
 */
package com.evrodor.android.tzapi.model.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.model.data.Slide;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
@AllArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class SliderResponse extends StatusResponse {

    /**
     * An empty ArrayList by default, so it stays a usable empty list when "result" is absent.
     */
    @JsonProperty("result")
    List<Slide> result= new ArrayList<>();
}

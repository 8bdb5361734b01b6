/*
 * Wraps a JSON response whose "marks" array Jackson maps to Mark objects, skipping unknown keys;
 * Lombok generates accessors and an all-fields constructor.
 */
package com.evrodor.android.tzapi.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.model.data.Mark;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
@AllArgsConstructor
public class MarksResult {

    @JsonProperty("marks")
    List<Mark> marks = new ArrayList<>();

    /**
     * Jackson builds instances through this constructor, leaving the list empty when "marks" is
     * absent.
     */
    public MarksResult(){

    }
}

/*
 * Binds the "tariffs" array of a reply into Tariff items, and any other keys are ignored.
 */
package com.evrodor.android.tzapi.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.model.data.Tariff;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@JsonIgnoreProperties(ignoreUnknown=true)
public class ListTariffsResult {

    /**
     * Stays an empty list if the reply has no "tariffs" key.
     */
    @JsonProperty("tariffs")
    List<Tariff> tariffs = new ArrayList<>();

}

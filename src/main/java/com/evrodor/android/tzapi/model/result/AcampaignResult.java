/*
 * Wraps a JSON response whose "acampaign" array Jackson maps to Acampaign objects, ignoring any
 * other keys; Lombok supplies accessors and an all-fields constructor.
 */
package com.evrodor.android.tzapi.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.model.data.Acampaign;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
@AllArgsConstructor
public class AcampaignResult {

    @JsonProperty("acampaign")
    private List<Acampaign> acampaignList = new ArrayList<>();

    /**
     * Jackson needs this no-argument constructor; the list then starts empty, so an absent key
     * yields no entries.
     */
    public AcampaignResult() {
    }
}

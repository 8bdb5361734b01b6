/*
 * Jackson reads a reply's "result" JSON object into an AcampaignResult and skips unknown keys,
 * while StatusResponse holds the shared status fields.
 */
package com.evrodor.android.tzapi.model.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.model.result.AcampaignResult;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AcampaignResponse extends StatusResponse {
    
    /**
     * Preset, so getResult stays non-null when the JSON omits "result".
     */
    @JsonProperty("result")
    private AcampaignResult result= new AcampaignResult();

    public AcampaignResult getResult() {
        return result;
    }
    
}

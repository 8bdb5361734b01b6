package by.soldalio.evrodor.service.net.model.video.list;

import com.evrodor.android.tzapi.model.response.StatusResponse;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

/**
 * Envelope of the seasons call: the status keys and the SeasonsList under "result".
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResultSeason extends StatusResponse {
    @JsonProperty("result")
    SeasonsList result;
}

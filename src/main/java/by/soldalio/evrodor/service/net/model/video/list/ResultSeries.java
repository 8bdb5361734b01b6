package by.soldalio.evrodor.service.net.model.video.list;

import com.evrodor.android.tzapi.model.response.StatusResponse;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

/**
 * Envelope of the series call: the status keys and the SeriesList under "result".
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResultSeries extends StatusResponse {
    @JsonProperty("result")
    SeriesList result;
}

package by.soldalio.evrodor.service.net.model.video.list;

import com.evrodor.android.tzapi.model.response.StatusResponse;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Answer of the purchases list call. Only its status is read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PurchasesList extends StatusResponse {
}

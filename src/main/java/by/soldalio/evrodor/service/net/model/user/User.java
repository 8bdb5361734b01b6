package by.soldalio.evrodor.service.net.model.user;

import com.evrodor.android.tzapi.model.response.StatusResponse;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

/**
 * Answer of the user info call: the status keys and the profile under "user_info".
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class User extends StatusResponse {
    @JsonProperty("user_info")
    UserInfo userInfo;
}

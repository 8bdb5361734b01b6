/*
 * Login reply with only a status and the device id. It does not extend BaseApiResponse, so no
 * error list is parsed.
 */
package by.soldalio.evrodor.api.v3.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserLoginApiResponse {

    @SerializedName("status")
    @Expose
    private int status;

    @SerializedName("dev_id")
    @Expose
    private String devId;

    /**
     *
     * @return
     * The status
     */
    public int getStatus() {
        return status;
    }


    public String getDevId() {
        return devId;
    }

}

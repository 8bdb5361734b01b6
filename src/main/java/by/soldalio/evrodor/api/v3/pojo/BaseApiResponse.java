package by.soldalio.evrodor.api.v3.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Base fields for every API response
 */
public class BaseApiResponse {

    /**
     * Response status code, 0 for a successful response
     */
    @SerializedName("status")
    @Expose
    private int status;


    /**
     * A list of error values for failed response.
     */
    @SerializedName("error")
    @Expose
    private List<by.soldalio.evrodor.api.v3.pojo.response.Error> error = new ArrayList<by.soldalio.evrodor.api.v3.pojo.response.Error>();

    /**
     * Compare with EvroDorApi.STATUS_OK. If "status" is missing, Gson leaves 0, which reads as
     * success.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Empty, not null, when the reply has no "error" key. A JSON null or setError(null) makes it
     * null.
     */
    public List<by.soldalio.evrodor.api.v3.pojo.response.Error> getError() {
        return error;
    }

    public void setError(List<by.soldalio.evrodor.api.v3.pojo.response.Error> error) {
        this.error = error;
    }

}

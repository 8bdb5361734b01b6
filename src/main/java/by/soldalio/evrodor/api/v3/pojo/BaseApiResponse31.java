/*
 * Base reply for calls whose error arrives as one object instead of the list in BaseApiResponse. A
 * missing error key leaves the empty default object in place.
 */
package by.soldalio.evrodor.api.v3.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaseApiResponse31 {

    @SerializedName("status")
    @Expose
    private int status;

    @SerializedName("error")
    @Expose
    private by.soldalio.evrodor.api.v3.pojo.response.Error error = new by.soldalio.evrodor.api.v3.pojo.response.Error();

    public int getStatus(){
        return status;
    }

    public by.soldalio.evrodor.api.v3.pojo.response.Error getError(){
        return error;
    }

}

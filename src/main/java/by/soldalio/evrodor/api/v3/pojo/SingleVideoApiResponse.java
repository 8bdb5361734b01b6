/*
 * Gson model of a reply carrying one clip's data under "video_data", on top of the fields
 * BaseApiResponse holds.
 */
package by.soldalio.evrodor.api.v3.pojo;

import by.soldalio.evrodor.api.v3.pojo.video.VideoData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SingleVideoApiResponse extends BaseApiResponse {

    /**
     * Null when the reply carries no "video_data" key.
     */
    @SerializedName("video_data")
    @Expose
    private VideoData videoData;

    public VideoData getVideoData() {
        return videoData;
    }
}

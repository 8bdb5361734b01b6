/*
 * Describes a product the user holds: a tariff id, a clip id, an expiry as raw text and the
 * tariff's VOD system, each mapped by Gson from its JSON key. The download flag is stored as a
 * number and can only be read through isDownloadable.
 */
package by.soldalio.evrodor.api.v3.pojo.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserProduct {

    @SerializedName("tariff__id")
    @Expose
    private long tariffId;
    @SerializedName("tariff__download")
    @Expose
    private long tariffDownload;
    @SerializedName("clip__id")
    @Expose
    private String clipId;

    /**
     * Kept as the raw string; nothing here parses it or compares it with the current time.
     */
    @SerializedName("expires")
    @Expose
    private String expires;

    @SerializedName("tariff__vod_system")
    @Expose
    private String tariffVodSystem;

    public long getTariffId() {
        return tariffId;
    }

    public void setTariffId(long tariffId) {
        this.tariffId = tariffId;
    }

    public void setTariffDownload(long tariffDownload) {
        this.tariffDownload = tariffDownload;
    }

    public String getClipId() {
        return clipId;
    }

    public void setClipId(String clipId) {
        this.clipId = clipId;
    }

    public String getExpires() {
        return expires;
    }

    public void setExpires(String expires) {
        this.expires = expires;
    }

    public String getTariffVodSystem() {
        return tariffVodSystem;
    }

    /**
     * True only for exactly 1; 0, 2 and a missing key (which leaves the default 0) all give false.
     */
    public boolean isDownloadable(){
        return tariffDownload == 1;
    }
}

/*
 * Carries per-user data for a video as read from JSON: the rated, ratesum, seen, myrate and
 * expires keys map to boxed fields, so a key missing from the response leaves its field null.
 * Unknown keys are kept in additionalProperties by the any-setter and written back by the
 * any-getter, and null fields are dropped on serialization.
 */
package by.soldalio.evrodor.service.net.model.video.list;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({ "rated", "ratesum", "seen", "myrate", "expires" })
public class VideoPersonalInfo {

    @JsonProperty("rated")
    private Integer rated;
    @JsonProperty("ratesum")
    private Integer ratesum;
    @JsonProperty("seen")
    private Boolean seen;
    @JsonProperty("myrate")
    private Integer myrate;
    @JsonProperty("expires")
    private Integer expires;
    // Holds keys outside the five declared ones; it starts empty and is filled only through
    // setAdditionalProperty.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();


    /**
     * @return The rated
     */
    @JsonProperty("rated")
    public Integer getRated() {
        return rated;
    }

    /**
     * @param rated
     *     The rated
     */
    @JsonProperty("rated")
    public void setRated(Integer rated) {
        this.rated = rated;
    }

    /**
     * @return The ratesum
     */
    @JsonProperty("ratesum")
    public Integer getRatesum() {
        return ratesum;
    }

    /**
     * @param ratesum
     *     The ratesum
     */
    @JsonProperty("ratesum")
    public void setRatesum(Integer ratesum) {
        this.ratesum = ratesum;
    }

    /**
     * @return The seen
     */
    @JsonProperty("seen")
    public Boolean getSeen() {
        return seen;
    }

    /**
     * @param seen
     *     The seen
     */
    @JsonProperty("seen")
    public void setSeen(Boolean seen) {
        this.seen = seen;
    }

    /**
     * @return The myrate
     */
    @JsonProperty("myrate")
    public Integer getMyrate() {
        return myrate;
    }

    /**
     * @param myrate
     *     The myrate
     */
    @JsonProperty("myrate")
    public void setMyrate(Integer myrate) {
        this.myrate = myrate;
    }

    /**
     * @return The expires
     */
    @JsonProperty("expires")
    public Integer getExpires() {
        return expires;
    }

    /**
     * @param expires
     *     The expires
     */
    @JsonProperty("expires")
    public void setExpires(Integer expires) {
        this.expires = expires;
    }

    // Returns the map itself, so callers share state with this object.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // Jackson calls this once per unrecognized key; a duplicate key replaces the earlier value.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }
}

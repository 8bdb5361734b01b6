/*
 * Reply that adds the MovieUrl object, read from the video key, to the status and error list of
 * BaseApiResponse.
 */
package by.soldalio.evrodor.api.v3.pojo;

import by.soldalio.evrodor.api.v3.pojo.video.MovieUrl;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * Lombok generates the accessors and equality methods. callSuper=false keeps the inherited status
 * and error out of equals and hashCode.
 */
@Data
@NoArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
@EqualsAndHashCode(callSuper=false)
public class MovieUrlResponse extends BaseApiResponse {

    @SerializedName("video")
    @JsonProperty("video")
    @Expose
    MovieUrl movieUrl;

    public MovieUrlResponse(MovieUrl movieUrl) {
        this.movieUrl = movieUrl;
    }
}

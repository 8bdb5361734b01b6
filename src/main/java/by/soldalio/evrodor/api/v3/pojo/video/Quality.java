package by.soldalio.evrodor.api.v3.pojo.video;

/**
 * One entry of a clip's "quality" list; the same shape as the TZ layer's quality.
 */
public class Quality extends com.evrodor.android.tzapi.model.data.Quality {
}

package by.soldalio.evrodor.api.v3.pojo.response;

/**
 * One error object of a v3 reply; the same shape as the TZ layer's error.
 */
public class Error extends com.evrodor.android.tzapi.model.data.Error {
}

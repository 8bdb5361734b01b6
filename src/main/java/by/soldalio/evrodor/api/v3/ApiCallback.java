package by.soldalio.evrodor.api.v3;

import retrofit.Callback;

/**
 * Provide additional abstraction that handle API level failure
 */
public interface ApiCallback<T> extends Callback<T> {

    /**
     * API level failure, parse the response code to get error detail.
     * @param invalidApiMessage the detail message of invalid api
     */
    void onApiFailure(String invalidApiMessage);
}

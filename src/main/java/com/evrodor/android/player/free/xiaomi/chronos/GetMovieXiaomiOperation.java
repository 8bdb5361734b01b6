/*
 * Fetches one movie's details as a background Chronos operation. The constructor stores the id and
 * takes the shared network client. Calling run executes a video info query for that id and returns
 * the movie from the response, and Chronos hands it to listeners wrapped in the nested Result
 * type.
 */
package com.evrodor.android.player.free.xiaomi.chronos;

import com.redmadrobot.chronos.ChronosOperation;
import com.redmadrobot.chronos.ChronosOperationResult;
import com.evrodor.android.player.free.TZApp;
import com.evrodor.android.tzapi.TzApiClient;
import com.evrodor.android.tzapi.model.data.Movie;
import com.evrodor.android.tzapi.model.query.video.VideoGetInfoQuery;

public class GetMovieXiaomiOperation extends ChronosOperation<Movie> {
    public static final String TAG = "GetMovieXiaomiOperation_";

    private Long mMovieId;
    private TzApiClient mNetworkManager;

    public static final class Result extends ChronosOperationResult<Movie> {}

    /**
     * Constructor
     * @param movieId
     *            - Movie id.
     */
    public GetMovieXiaomiOperation(Long movieId) {
        mMovieId = movieId;
        mNetworkManager = TZApp.getNetworkManager();
    }

    @Override
    public Class<? extends com.redmadrobot.chronos.ChronosOperationResult<Movie>> getResultClass() {
        return Result.class;
    }

    @Override
    public Movie run() {

        // A null id fails at once, before any network request is made.
        if(mMovieId == null) {
            throw new RuntimeException(new IllegalAccessException("Movie id cannot be null!"));
        }

        // The overriding run declares no checked exceptions, so any failure of the request is
        // rethrown wrapped in a RuntimeException.
        try {
            return mNetworkManager.getApi().execute(VideoGetInfoQuery.builder().movieId(mMovieId).build()).getMovie();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}

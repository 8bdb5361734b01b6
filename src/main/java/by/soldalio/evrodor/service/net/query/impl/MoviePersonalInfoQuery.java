/*
 * Fetches personal information for one movie by sending its id as the cid parameter, then parses
 * the JSON reply into a VideoPersonal whose result is a VideoPersonalInfo. Unlike the threaded
 * list queries, handleResponse parses and calls the handler synchronously, on whichever thread
 * invokes it, with no posting to the main looper.
 */
package by.soldalio.evrodor.service.net.query.impl;

import android.content.Context;

import by.soldalio.evrodor.service.net.helpers.ArgumentsBuilder;
import by.soldalio.evrodor.service.net.helpers.UrlBuilder;
import by.soldalio.evrodor.service.net.model.video.info.VideoPersonal;
import by.soldalio.evrodor.service.net.model.video.list.VideoPersonalInfo;
import by.soldalio.evrodor.service.net.query.ServerCookiesQueryGet;
import by.soldalio.evrodor.service.net.query.ServerQuery;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

import org.apache.http.NameValuePair;

public class MoviePersonalInfoQuery extends ServerCookiesQueryGet {
    public static class Args extends ServerQuery.Args {

        private class ArgsParameter {
            public static final String MOVIE_ID = "cid";
        }

        private long movieId;
        public Handler<VideoPersonalInfo> handler;

        public Args(long movieId) {
            this.movieId = movieId;
        }

        public long getMovieId() {
            return movieId;
        }

        @Override
        public Handler<VideoPersonalInfo> getHandler() {
            return handler;
        }

        public void setHandler(Handler<VideoPersonalInfo> handler) {
            this.handler = handler;
        }
    }

    private final Args mArgs;
    /**
     * One mapper is shared by every instance of this query.
     */
    private static ObjectMapper mapper = new ObjectMapper();

    public MoviePersonalInfoQuery(Context context, Args args) {
        super(context);
        mArgs = args;
    }

    @Override
    protected String getRequestString() {
        return UrlBuilder.getMoviePersonalInfo();
    }

    @Override
    protected void handleResponse(final String responseStr) {

        // onResponse is called inside the try, so an exception it throws is also caught and is
        // followed by onError.
        try {
            VideoPersonal videoPersonal = mapper.readValue(responseStr, VideoPersonal.class);
            final VideoPersonalInfo response = videoPersonal.getResult();

            if (mArgs.handler != null) {
                mArgs.handler.onResponse(response);
            }
        } catch (Exception e) {
            // A parsing failure or a null VideoPersonal leaves a new Error in the inherited mError
            // and passes it to onError.
            mError = new Error();
            if (mArgs.handler != null) {
                mArgs.handler.onError(mError);
            }
        }
    }

    @Override
    protected List<NameValuePair> getArguments() {
        ArgumentsBuilder args = new ArgumentsBuilder();
        // Only cid is sent here, with no show_hidden_tariffs flag.
        args.add(Args.ArgsParameter.MOVIE_ID, mArgs.getMovieId());
        return args.build();
    }

    @Override
    public Args getArgs() {
        return mArgs;
    }

}

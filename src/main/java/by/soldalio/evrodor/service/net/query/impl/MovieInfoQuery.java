/*
 * Fetches the details of one movie by its id. getRequestString and getArguments give the inherited
 * GET query its URL and parameters, and handleResponse turns the JSON reply into a MovieInfo.
 * Parsing runs on a new background thread, and the result or an Error is posted to the main
 * looper, so the handler stored in Args is called on the UI thread. handleResponse reads the
 * handler from the Args given to the constructor, so it has to be set on those Args before the
 * reply arrives.
 */
package by.soldalio.evrodor.service.net.query.impl;

import android.content.Context;
import android.os.Looper;

import by.soldalio.evrodor.service.net.helpers.ArgumentsBuilder;
import by.soldalio.evrodor.service.net.helpers.UrlBuilder;
import by.soldalio.evrodor.service.net.model.video.info.Video;
import by.soldalio.evrodor.service.net.model.video.list.MovieInfo;
import by.soldalio.evrodor.service.net.query.ServerCookiesQueryGet;
import by.soldalio.evrodor.service.net.query.ServerQuery;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

import org.apache.http.NameValuePair;

public class MovieInfoQuery extends ServerCookiesQueryGet {
    public static class Args extends ServerQuery.Args {

        private class ArgsParameter {
            public static final String MOVIE_ID = "cid";
        }

        private long movieId;
        public Handler<MovieInfo> handler;

        /**
         * The movie id is fixed here and is later sent under the MOVIE_ID key.
         */
        public Args(long movieId) {
            this.movieId = movieId;
        }

        public long getMovieId() {
            return movieId;
        }

        @Override
        public Handler<MovieInfo> getHandler() {
            return handler;
        }

        public void setHandler(Handler<MovieInfo> handler) {
            this.handler = handler;
        }
    }

    private final Args mArgs;
    /**
     * Each instance of this query builds its own Jackson mapper, while the sibling queries share a
     * static one.
     */
    private ObjectMapper mapper = new ObjectMapper();

    public MovieInfoQuery(Context context, Args args) {
        super(context);
        mArgs = args;
    }

    @Override
    protected String getRequestString() {
        return UrlBuilder.getMovieInfoUrl();
    }

    @Override
    protected void handleResponse(final String responseStr) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The reply must map to a Video object, and the movie data is unwrapped from
                    // it with getVideoData.
                    Video video = mapper.readValue(responseStr, Video.class);
                    final MovieInfo response = video.getVideoData();

                    if (mArgs.handler != null) {
                        // Posting to a Handler bound to the main looper moves the callback off the
                        // parsing thread. mArgs.handler is read again when the runnable runs.
                        new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                mArgs.handler.onResponse(response);
                            }
                        });

                    }
                } catch (Exception e) {
                    // Any exception from parsing or unwrapping, a null Video included, leaves a
                    // new Error in the inherited mError and reports it through onError. An
                    // exception thrown later inside onResponse runs on the main thread and is not
                    // caught here.
                    mError = new Error();
                    if (mArgs.handler != null) {
                        new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                mArgs.handler.onError(mError);
                            }
                        });
                    }
                }
            }
        }).start();
    }

    @Override
    protected List<NameValuePair> getArguments() {
        ArgumentsBuilder args = new ArgumentsBuilder();
        args.add(Args.ArgsParameter.MOVIE_ID, mArgs.getMovieId());
        // show_hidden_tariffs=1 goes out with every movie-info request, after the cid parameter.
        args.add("show_hidden_tariffs", 1);
        return args.build();
    }

    @Override
    public Args getArgs() {
        return mArgs;
    }

}

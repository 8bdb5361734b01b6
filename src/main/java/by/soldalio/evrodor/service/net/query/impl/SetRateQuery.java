/*
 * Sends a POST that records a rating for a clip, carrying the clip id as cid and the rating value.
 * The reply body is not read: handleResponse only tells the handler that the call finished,
 * passing null.
 */
package by.soldalio.evrodor.service.net.query.impl;

import android.content.Context;

import by.soldalio.evrodor.service.net.helpers.ArgumentsBuilder;
import by.soldalio.evrodor.service.net.helpers.UrlBuilder;
import by.soldalio.evrodor.service.net.query.ServerQuery;
import by.soldalio.evrodor.service.net.query.ServerQueryPost;

import java.util.List;

import org.apache.http.NameValuePair;

public class SetRateQuery extends ServerQueryPost {
    private final Args mArgs;

    public SetRateQuery(Context context, Args args) {
        super(context);
        mArgs = args;
    }

    @Override
    protected void handleResponse(String responseStr) {
        // The handler is called directly on whichever thread invokes handleResponse, not posted to
        // the main looper as in the parsing queries.
        if (mArgs.handler != null) {
            mArgs.handler.onResponse(null);
        }
    }

    @Override
    protected List<NameValuePair> getArguments() {
        ArgumentsBuilder builder = new ArgumentsBuilder();
        // The id passed to the constructor as clipId goes out under the name cid.
        builder.add(Args.ArgsParameter.CID, mArgs.getVideoId());
        builder.add(Args.ArgsParameter.RATING, mArgs.getRating());

        return builder.build();
    }

    @Override
    protected String getRequestString() {
        return UrlBuilder.setUserRate();
    }

    @Override
    public Args getArgs() {
        return mArgs;
    }

    public static class Args extends ServerQuery.Args {

        /**
         * Public, so it can be set directly or through setHandler. It is typed Void because
         * onResponse only ever receives null.
         */
        public ServerQuery.Handler<Void> handler;
        private Long mVideoId;
        private Integer mRating;

        /**
         * Both values are fixed at construction and have no setters.
         */
        public Args(Long clipId, Integer rating) {
            mVideoId = clipId;
            mRating = rating;
        }

        public class ArgsParameter {
            public static final String CID = "cid";
            public static final String RATING = "rating";
        }

        @Override
        public Handler<Void> getHandler() {
            return handler;
        }

        public void setHandler(Handler<Void> handler) {
            this.handler = handler;
        }

        public Long getVideoId() {
            return mVideoId;
        }

        public Integer getRating() {
            return mRating;
        }
    }
}

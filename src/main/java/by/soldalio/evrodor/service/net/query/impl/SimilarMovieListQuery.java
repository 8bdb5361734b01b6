/*
 * Requests movies similar to a given clip by GET, one page at a time, and delivers the parsed
 * VideoList to a callback on the main thread. Args takes the clip's cid at construction, with
 * optional offset and limit. getArguments sends these plus a fixed show_hidden_tariffs of 1, and
 * getRequestString supplies the similar-movie URL. handleResponse parses the reply into the video
 * list Result on a new thread and posts onResponse, or onError if any exception occurs.
 */
package by.soldalio.evrodor.service.net.query.impl;

import android.content.Context;
import android.os.Looper;

import by.soldalio.evrodor.service.net.helpers.ArgumentsBuilder;
import by.soldalio.evrodor.service.net.helpers.UrlBuilder;
import by.soldalio.evrodor.service.net.model.video.list.VideoList;
import by.soldalio.evrodor.service.net.query.ServerQuery;
import by.soldalio.evrodor.service.net.query.ServerQueryGet;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

import org.apache.http.NameValuePair;

public class SimilarMovieListQuery extends ServerQueryGet {
    private final Args mArgs;

    /**
     * One mapper is shared by every instance and parsing thread; Jackson allows concurrent
     * readValue calls on it.
     */
    private static ObjectMapper mapper = new ObjectMapper();

    public SimilarMovieListQuery(Context context, Args args) {
        super(context);
        mArgs = args;
    }

    @Override
    protected void handleResponse(final String responseStr) {
        (new Thread(new Runnable() {
            @Override
            public void run() {
                // The Result type is written with its full package name instead of an import.
                try {
                    by.soldalio.evrodor.service.net.model.video.list.Result result = mapper.readValue(responseStr,
                            by.soldalio.evrodor.service.net.model.video.list.Result.class);
                    // Final so the posted Runnable can capture it.
                    final VideoList response = result.getResult();
                    // With no handler set, the reply is parsed and then dropped.
                    if (mArgs.handler != null) {
                        (new android.os.Handler(Looper.getMainLooper())).post(new Runnable() {
                            @Override
                            public void run() {
                                mArgs.handler.onResponse(response);
                            }
                        });
                    }
                } catch (final Exception e) {
                    // Stored in the inherited field on the parsing thread and read by the posted
                    // Runnable on the main thread.
                    mError = new Error();
                    if (mArgs.handler != null) {
                        (new android.os.Handler(Looper.getMainLooper())).post(new Runnable() {
                            @Override
                            public void run() {
                                mArgs.handler.onError(mError);
                            }
                        });
                    }
                }
            }
        })).start();
    }

    @Override
    protected List<NameValuePair> getArguments() {
        ArgumentsBuilder builder = new ArgumentsBuilder();
        // The cid goes out first, followed by offset, limit and the constant flag. Offset and
        // limit are null unless their setters were called.
        builder.add(Args.ArgsParameter.CLIP_ID, mArgs.getCid());
        builder.add(Args.ArgsParameter.OFFSET, mArgs.getOffset());
        builder.add(Args.ArgsParameter.LIMIT, mArgs.getLimit());
        builder.add("show_hidden_tariffs", 1);
        return builder.build();
    }

    @Override
    protected String getRequestString() {
        return UrlBuilder.getSimilarMovieUrl();
    }

    @Override
    public Args getArgs() {
        return mArgs;
    }

    public static class Args extends ServerQuery.Args {

        /**
         * Page size constant for callers. Nothing here applies it, so the limit sent is only what
         * setLimit stored.
         */
        public static final int QUERY_LIMIT = 50;
        /**
         * Raw Handler type. setHandler accepts only Handler<VideoList>, and getHandler returns the
         * field raw.
         */
        public Handler handler;
        private Long cid;
        private Integer mOffset;
        private Integer mLimit;

        public Args(Long cid) {
            this.cid = cid;
        }

        private class ArgsParameter {
            public static final String CLIP_ID = "cid";
            public static final String OFFSET = "offset";
            public static final String LIMIT = "limit";
        }

        public Long getCid() {
            return cid;
        }

        public Integer getOffset() {
            return mOffset;
        }

        public void setOffset(Integer offset) {
            mOffset = offset;
        }

        public Integer getLimit() {
            return mLimit;
        }

        public void setLimit(Integer limit) {
            mLimit = limit;
        }

        public void setHandler(Handler<VideoList> handler) {
            this.handler = handler;
        }

        @Override
        public Handler getHandler() {
            return  this.handler;
        }

    }
}

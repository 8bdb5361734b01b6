/*
 * Fetches one page of seasons for a given cid by GET and delivers the parsed SeasonsList to a
 * callback on the main thread. Args carries the cid from its constructor plus optional offset and
 * limit. getArguments turns these into request parameters, and getRequestString supplies the
 * seasons URL. handleResponse parses the JSON reply into ResultSeason on a new thread, unwraps its
 * result, and posts onResponse through the main looper, or onError for any exception.
 */
package by.soldalio.evrodor.service.net.query.impl;

import android.content.Context;
import android.os.Looper;

import by.soldalio.evrodor.service.net.helpers.ArgumentsBuilder;
import by.soldalio.evrodor.service.net.helpers.UrlBuilder;
import by.soldalio.evrodor.service.net.model.video.list.ResultSeason;
import by.soldalio.evrodor.service.net.model.video.list.SeasonsList;
import by.soldalio.evrodor.service.net.query.ServerQuery;
import by.soldalio.evrodor.service.net.query.ServerQueryGet;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

import org.apache.http.NameValuePair;

public class SeasonsListQuery extends ServerQueryGet {
    private final Args mArgs;

    /**
     * Shared across instances and parsing threads; readValue calls may run concurrently on one
     * mapper.
     */
    private static ObjectMapper mapper = new ObjectMapper();

    public SeasonsListQuery(Context context, Args args) {
        super(context);
        mArgs = args;
    }

    @Override
    protected void handleResponse(final String responseStr) {
        (new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A reply that does not match ResultSeason throws here and goes to the catch
                    // block, so no success is posted in that case.
                    ResultSeason result = mapper.readValue(responseStr, ResultSeason.class);
                    // Final so the posted Runnable can capture it.
                    final SeasonsList response = result.getResult();
                    // Both branches skip delivery when no handler was set, though the reply is
                    // still parsed.
                    if (mArgs.handler != null) {
                        (new android.os.Handler(Looper.getMainLooper())).post(new Runnable() {
                            @Override
                            public void run() {
                                mArgs.handler.onResponse(response);
                            }
                        });
                    }
                } catch (final Exception e) {
                    // Set on the parsing thread and read later on the main thread by the posted
                    // Runnable.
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

    /**
     * Only limit, offset, cid and ctt go into the request.
     */
    @Override
    protected List<NameValuePair> getArguments() {
        ArgumentsBuilder builder = new ArgumentsBuilder();
        builder.add(Args.ArgsParameter.LIMIT, mArgs.getLimit());
        builder.add(Args.ArgsParameter.OFFSET, mArgs.getOffset());
        builder.add(Args.ArgsParameter.CID, mArgs.getCid());
        // ctt is always the literal json, so callers cannot choose another format through Args.
        builder.add(Args.ArgsParameter.CTT, "json");
        return builder.build();
    }

    @Override
    protected String getRequestString() {
        return UrlBuilder.getSeasons();
    }

    @Override
    public Args getArgs() {
        return mArgs;
    }

    public static class Args extends ServerQuery.Args {
        /**
         * Declared with the raw ServerQuery.Handler type. setHandler takes a Handler<SeasonsList>,
         * and getHandler returns the field as that type without a cast, which Java allows for a
         * raw type.
         */
        public ServerQuery.Handler handler;
        private Long mCid;
        private Integer mOffset;
        private Integer mLimit;

        /**
         * Page size constant for callers. getArguments does not read it, so the limit sent is only
         * what setLimit stored.
         */
        public static final int QUERY_LIMIT = 20;

        private class ArgsParameter {
            public static final String CID = "cid";
            public static final String LIMIT = "limit";
            public static final String OFFSET = "offset";
            public static final String CTT = "ctt";
        }

        /**
         * The cid is the only value required up front; offset and limit stay null until set.
         */
        public Args(Long cid) {
            mCid = cid;
        }

        public Long getCid() {
            return mCid;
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

        public void setHandler(Handler<SeasonsList> handler) {
            this.handler = handler;
        }

        @Override
        public Handler<SeasonsList> getHandler() {
            return this.handler;
        }

    }

}

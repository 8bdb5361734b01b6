/*
 * Requests the list at UrlBuilder.getHistory, sending the limit from Args and
 * show_hidden_tariffs=1, and parses the JSON reply into a VideoList. Parsing runs on a new
 * background thread, and the result or an Error is posted to the main looper, so the handler set
 * on Args is called on the UI thread. The handler is read from the constructor's Args when the
 * reply is handled, so it has to be set before then.
 */
package by.soldalio.evrodor.service.net.query.impl;

import android.content.Context;
import android.os.Looper;

import by.soldalio.evrodor.service.net.helpers.ArgumentsBuilder;
import by.soldalio.evrodor.service.net.helpers.UrlBuilder;
import by.soldalio.evrodor.service.net.model.video.list.VideoList;
import by.soldalio.evrodor.service.net.query.ServerCookiesQueryGet;
import by.soldalio.evrodor.service.net.query.ServerQuery;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

import org.apache.http.NameValuePair;

public class PersonalHistoryQuery extends ServerCookiesQueryGet {
    public static class Args extends ServerQuery.Args {
        /**
         * A preset limit value. getArguments sends mLimit and not this constant, so a caller who
         * wants it must pass it through setLimit.
         */
        public static final int QUERY_LIMIT = 100;

        private class ArgsParameter {
            public static final String LIMIT = "limit";

        }

        /**
         * The limit stays at 0 if setLimit is never called, and 0 is then sent as the limit.
         */
        private int mLimit;

        public Handler<VideoList> handler;

        public void setLimit(int limit) {
            mLimit = limit;
        }

        public int getLimit() {
            return mLimit;
        }

        @Override
        public Handler<VideoList> getHandler() {
            return handler;
        }

        public void setHandler(Handler<VideoList> handler) {
            this.handler = handler;
        }
    }

    private final Args mArgs;
    /**
     * One mapper is shared by every instance and by its parsing threads.
     */
    private static ObjectMapper mapper = new ObjectMapper();

    public PersonalHistoryQuery(Context context, Args args) {
        super(context);
        mArgs = args;
    }

    @Override
    protected String getRequestString() {
        return UrlBuilder.getHistory();
    }

    @Override
    protected void handleResponse(final String responseStr) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    by.soldalio.evrodor.service.net.model.video.list.Result videoPersonal = mapper.readValue(responseStr,
                            by.soldalio.evrodor.service.net.model.video.list.Result.class);
                    // The reply is read as the same Result wrapper that MovieListQuery uses, and
                    // getResult gives the VideoList. A null Result throws here and goes to the
                    // catch.
                    final VideoList response = videoPersonal.getResult();

                    if (mArgs.handler != null) {
                        // The callback is posted to the main looper so it runs on the UI thread
                        // and not on the parsing thread.
                        new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                mArgs.handler.onResponse(response);
                            }
                        });

                    }
                } catch (Exception e) {
                    // Any parsing failure leaves a new Error in the inherited mError and delivers
                    // it through onError on the main thread.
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
        // For example, setLimit(QUERY_LIMIT) sends limit=100, followed by show_hidden_tariffs=1.
        args.add(Args.ArgsParameter.LIMIT, mArgs.getLimit());
        args.add("show_hidden_tariffs", 1);
        return args.build();
    }

    @Override
    public Args getArgs() {
        return mArgs;
    }

}

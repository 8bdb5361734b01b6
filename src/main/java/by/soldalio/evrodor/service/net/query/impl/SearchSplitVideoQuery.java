/*
 * Builds a GET search request from a query string plus optional ff, al and limit values, and turns
 * the JSON reply into a SearchSplitList for the caller's callback. The caller fills an Args and
 * passes it to the constructor. The inherited request machinery then asks getRequestString for the
 * URL and getArguments for the parameters. When a reply arrives, handleResponse parses it on a
 * fresh thread and hands the outcome, success or error, to the Args handler on the main thread.
 */
package by.soldalio.evrodor.service.net.query.impl;

import android.content.Context;
import android.os.Looper;

import by.soldalio.evrodor.service.net.helpers.ArgumentsBuilder;
import by.soldalio.evrodor.service.net.helpers.UrlBuilder;
import by.soldalio.evrodor.service.net.model.search.SearchResult;
import by.soldalio.evrodor.service.net.model.search.SearchSplitList;
import by.soldalio.evrodor.service.net.query.ServerQuery;
import by.soldalio.evrodor.service.net.query.ServerQueryGet;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

import org.apache.http.NameValuePair;

public class SearchSplitVideoQuery extends ServerQueryGet {
    private final Args mArgs;

    /**
     * One mapper is shared by every instance and every parsing thread; Jackson's ObjectMapper
     * supports concurrent readValue calls, and nothing here reconfigures it.
     */
    private static ObjectMapper mapper = new ObjectMapper();

    public SearchSplitVideoQuery(Context context, Args args) {
        super(context);
        mArgs = args;
    }

    /**
     * Parsing runs on a new thread, and only the callback delivery is moved back to the main
     * looper, so handler methods may touch UI. android.os.Handler is written out in full because
     * the bare name Handler here means the inherited callback type.
     */
    @Override
    protected void handleResponse(final String responseStr) {
        (new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception here or in the unwrapping below jumps to the catch block, so
                    // the handler gets at most one of onResponse or onError, and neither when no
                    // handler is set.
                    SearchResult result = mapper.readValue(responseStr, SearchResult.class);
                    // Declared final so the anonymous Runnable below can capture it.
                    final SearchSplitList response = result.getSearchSplitList();
                    // With no handler the reply is still parsed, but the result is dropped.
                    if (mArgs.handler != null) {
                        (new android.os.Handler(Looper.getMainLooper())).post(new Runnable() {
                            @Override
                            public void run() {
                                mArgs.handler.onResponse(response);
                            }
                        });
                    }
                } catch (final Exception e) {
                    // The error is stored in the inherited mError field, and the posted Runnable
                    // reads that field when it runs later on the main thread.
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
        // Parameters go out in the order query, al, ff, limit, then the fixed show_hidden_tariffs
        // value of 1. Only query comes from the constructor; the other three stay null unless
        // their setters were called.
        builder.add(Args.ArgsParameter.QUERY, mArgs.getQuery());
        builder.add(Args.ArgsParameter.AL, mArgs.getAl());
        builder.add(Args.ArgsParameter.FF, mArgs.getFf());
        builder.add(Args.ArgsParameter.LIMIT, mArgs.getLimit());
        builder.add("show_hidden_tariffs", 1);

        return builder.build();
    }

    @Override
    protected String getRequestString() {
        return UrlBuilder.getSearchSplitVideoList();
    }

    @Override
    public Args getArgs() {
        return mArgs;
    }

    /**
     * Holds the search inputs and the callback. Query is fixed at construction, while ff, al,
     * limit and handler are set afterwards and read by the enclosing query when it builds
     * parameters and delivers results.
     */
    public static class Args extends ServerQuery.Args {

        private String query;
        private Integer ff;
        private Integer al;
        private Integer limit;
        private Handler<SearchSplitList> handler;

        public Args(String query) {
            this.query = query;
        }

        /**
         * Private, yet the enclosing query class can read these names, because Java lets an outer
         * class reach private nested members.
         */
        private class ArgsParameter {
            public static final String QUERY = "query";
            public static final String FF = "ff";
            public static final String AL = "al";
            public static final String LIMIT = "limit";
        }

        public String getQuery() {
            return query;
        }

        public Integer getFf() {
            return ff;
        }

        public void setFf(Integer ff) {
            this.ff = ff;
        }

        public Integer getAl() {
            return al;
        }

        public void setAl(Integer al) {
            this.al = al;
        }

        public Integer getLimit() {
            return limit;
        }

        public void setLimit(Integer limit) {
            this.limit = limit;
        }

        @Override
        public Handler<SearchSplitList> getHandler() {
            return handler;
        }

        public void setHandler(Handler<SearchSplitList> handler) {
            this.handler = handler;
        }
    }
}

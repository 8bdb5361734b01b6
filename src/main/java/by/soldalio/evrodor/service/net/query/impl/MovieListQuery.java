/*
 * Requests a page of the movie list. Args carries the paging, category, sort and filter values,
 * getArguments turns them into query parameters for the inherited GET query, and handleResponse
 * parses the JSON reply into a VideoList. Parsing runs on a new background thread, and the result
 * or an Error is posted to the main looper, so the handler set on Args is called on the UI thread.
 * Every instance of this query shares one static ObjectMapper.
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

public class MovieListQuery extends ServerCookiesQueryGet {

    static public class OnFilterChanged {

    }

    public static class Args extends ServerQuery.Args {

        /**
         * These are the keys under which getArguments sends each Args value.
         */
        private class ArgsParameter {
            public static final String OFFSET = "offset";
            public static final String LIMIT = "limit";
            public static final String CATS = "cats";
            public static final String SORT = "sort";
            public static final String PLUS = "plus";
            public static final String RECOMMENDED = "recommended";
            public static final String AL = "al";
            public static final String CLIENT_CTX = "client_ctx";
            public static final String COUNTRY = "country";
            public static final String GENRE = "genre";
            public static final String FROM_YEAR = "from_year";
            public static final String TILL_YEAR = "till_year";
            public static final String TAGS = "tags";
            public static final String S = "s";
            public static final String FF = "ff";
            public static final String SG = "sg";
        }


        /**
         * This field is null until setOffset is called. getOffset unboxes it, so setOffset has to
         * run before getArguments.
         */
        private Integer mOffset;
        /**
         * Because it starts at PARAM_DEFAULT_LIMIT, a request made without setLimit asks for 20
         * items.
         */
        private Integer mLimit = PARAM_DEFAULT_LIMIT;
        /**
         * This field and the nullable fields after it are handed unchanged to ArgumentsBuilder, so
         * that builder alone decides how a null value is sent.
         */
        private Integer mCategory;
        private String mSort;
        private Integer mPlus;
        private Integer mAge;
        private String mRecommended;
        private Integer mClientCtx;

        /**
         * The field is a raw Handler, so handleResponse can pass it the parsed VideoList without a
         * type check. setHandler still accepts only a Handler<VideoList>.
         */
        public Handler handler;

        public int getOffset() {
            return mOffset;
        }

        public void setOffset(int offset) {
            mOffset = offset;
        }

        public int getLimit() {
            return mLimit;
        }

        public void setLimit(int mLimit) {
            this.mLimit = mLimit;
        }

        public Integer getCategory() {
            return mCategory;
        }

        public void setCategory(Integer mCategory) {
            this.mCategory = mCategory;
        }

        public Integer getPlus() {
            return mPlus;
        }

        public void setPlus(Integer mPlus) {
            this.mPlus = mPlus;
        }

        public Integer getAge() {
            return mAge;
        }

        public void setAge(Integer mAge) {
            this.mAge = mAge;
        }

        public String getRecommended() {
            return mRecommended;
        }

        public void setRecommended(String mRecommended) {
            this.mRecommended = mRecommended;
        }

        public Integer getClientCtx() {
            return mClientCtx;
        }

        public void setClientCtx(Integer mClientCtx) {
            this.mClientCtx = mClientCtx;
        }

        public String getSort() {
            return mSort;
        }

        public void setSort(String sort) {
            this.mSort = sort;
        }

        /**
         * This is the page size that mLimit starts with.
         */
        public static final int PARAM_DEFAULT_LIMIT = 20;

        /**
         * A preset string that callers can pass to setRecommended.
         */
        public static final String RECOMMENDED_YES = "yes";

        /**
         * A preset integer that callers can pass to setAge.
         */
        public static final int RECOMMENDED_AGE_DEFAULT = 15;

        /**
         * A preset integer that callers can pass to setPlus.
         */
        public static final int RECOMMENDED_PLUS = 2;


        public void setHandler(Handler<VideoList> handler) {
            this.handler = handler;
        }

        @Override
        public Handler getHandler() {
            return handler;
        }
    }

    public static boolean isFreeEnabled = false;

    private final Args mArgs;
    /**
     * The mapper is static, so all instances and their parsing threads share it. Jackson's
     * ObjectMapper can be used from several threads at once after it is configured.
     */
    private static ObjectMapper mapper = new ObjectMapper();

    public MovieListQuery(Context context, Args args) {
        super(context);
        mArgs = args;
    }

    @Override
    protected void handleResponse(final String responseStr) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    by.soldalio.evrodor.service.net.model.video.list.Result result = mapper.readValue(responseStr,
                            by.soldalio.evrodor.service.net.model.video.list.Result.class);
                    // The reply must map to a Result wrapper whose getResult holds the VideoList.
                    // A null Result throws here and goes to the catch.
                    final VideoList response = result.getResult();

                    if (mArgs.handler != null) {
                        // The callback is posted to the main looper, so UI code can use the list
                        // directly.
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
        // Parameters are added in a fixed order: offset, limit, category, plus, recommended,
        // client context, sort, age, then show_hidden_tariffs=1. For example, default Args with
        // setOffset(40) send offset=40 and limit=20.
        args.add(Args.ArgsParameter.OFFSET, mArgs.getOffset());
        args.add(Args.ArgsParameter.LIMIT, mArgs.getLimit());
        args.add(Args.ArgsParameter.CATS, mArgs.getCategory());

        args.add(Args.ArgsParameter.PLUS, mArgs.getPlus());
        args.add(Args.ArgsParameter.RECOMMENDED, mArgs.getRecommended());
        args.add(Args.ArgsParameter.CLIENT_CTX, mArgs.getClientCtx());
        args.add(Args.ArgsParameter.SORT, mArgs.getSort());
        // The age value is sent under the AL key.
        args.add(Args.ArgsParameter.AL, mArgs.getAge());
        args.add("show_hidden_tariffs", 1);

        return args.build();
    }

    @Override
    protected String getRequestString() {
        return UrlBuilder.getMovieList();
    }

    @Override
    public Args getArgs() {
        return mArgs;
    }


}

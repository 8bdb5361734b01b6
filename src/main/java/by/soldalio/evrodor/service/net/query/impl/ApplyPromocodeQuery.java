/*
 * Sends a promo code to the server by POST and hands the raw response text to the caller's
 * handler. Args holds the code, a platform value and the handler, but only the code becomes a form
 * parameter. The address comes from UrlBuilder.applyPromocode.
 */
package by.soldalio.evrodor.service.net.query.impl;

import android.content.Context;

import by.soldalio.evrodor.service.net.helpers.ArgumentsBuilder;
import by.soldalio.evrodor.service.net.helpers.UrlBuilder;
import by.soldalio.evrodor.service.net.query.ServerQuery;
import by.soldalio.evrodor.service.net.query.ServerQueryPost;

import java.util.List;

import org.apache.http.NameValuePair;

public class ApplyPromocodeQuery extends ServerQueryPost {

    /**
     * Known response strings. handleResponse does not compare the reply against them, so the
     * handler gets the text and can match it against these values itself.
     */
    public static final String RESPONSE_CODE_SUCCESS = "success";
    public static final String ERROR_RESPONSE_TOO_MANY_ATTEMPTS = "code_tries_exceeded";
    public static final String ERROR_RESPONSE_CODE_INVALID = "code_error";
    public static final String ERROR_RESPONSE_CODE_USED = "code_used";



    public static class Args extends ServerQuery.Args {

        public Handler<String> handler;
        private String code;
        private String platform;

        @Override
        public Handler<String> getHandler() {
            return handler;
        }

        public void setHandler(Handler<String> handler) {
            this.handler = handler;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getPlatform() {
            return platform;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        private class ArgsParameter {
            public static final String CODE = "code";
        }
    }


    private final Args mArgs;


    @Override
    protected Args getArgs() {
        return mArgs;
    }

    public ApplyPromocodeQuery(Context context, Args args) {
        super(context);
        mArgs = args;
    }

    @Override
    protected String getRequestString() {
        return UrlBuilder.applyPromocode();
    }

    @Override
    protected List<NameValuePair> getArguments() {
        ArgumentsBuilder builder = new ArgumentsBuilder();

        // The code is the only parameter sent; a null code is passed to the builder unchanged.
        builder.add(Args.ArgsParameter.CODE, mArgs.getCode());

        return builder.build();
    }

    @Override
    protected void handleResponse(String responseStr) {
        // The handler is optional and is called directly on the current thread with the unparsed
        // response string.
        if (mArgs.handler != null)
            mArgs.handler.onResponse(responseStr);
    }
}

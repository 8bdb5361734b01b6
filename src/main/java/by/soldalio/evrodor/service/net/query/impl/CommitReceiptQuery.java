/*
 * Posts receipt data and its signature to the server and tells the handler when a response
 * arrives. Args holds both strings and the callback, and getArguments sends them as data and
 * signature. The address comes from UrlBuilder.getCommitReceipt, and the response body itself is
 * ignored.
 */
package by.soldalio.evrodor.service.net.query.impl;

import android.content.Context;

import by.soldalio.evrodor.service.net.helpers.ArgumentsBuilder;
import by.soldalio.evrodor.service.net.helpers.UrlBuilder;
import by.soldalio.evrodor.service.net.query.ServerQuery;
import by.soldalio.evrodor.service.net.query.ServerQueryPost;

import java.util.List;

import org.apache.http.NameValuePair;

public class CommitReceiptQuery extends ServerQueryPost {


    public static class Args extends ServerQuery.Args {
        public Handler<Void> handler;
        /**
         * Both strings start empty, not null, so the builder receives an empty string when a
         * setter is never called.
         */
        private String data = "";
        private String signature = "";

        @Override
        public Handler<Void> getHandler() {
            return handler;
        }

        public void setHandler(Handler<Void> handler) {
            this.handler = handler;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public class ArgsParameter {
            public static final String DATA = "data";
            public static final String SIGNATURE = "signature";
        }
    }

    private final Args mArgs;


    @Override
    public Args getArgs() {
        return mArgs;
    }

    public CommitReceiptQuery(Context context, Args args) {
        super(context);
        mArgs = args;
    }

    @Override
    protected String getRequestString() {
        return UrlBuilder.getCommitReceipt();
    }

    @Override
    protected List<NameValuePair> getArguments() {
        ArgumentsBuilder builder = new ArgumentsBuilder();
        builder.add(Args.ArgsParameter.DATA, mArgs.getData());
        builder.add(Args.ArgsParameter.SIGNATURE, mArgs.getSignature());
        return builder.build();
    }

    @Override
    protected void handleResponse(String responseStr) {
        // The handler is optional and gets null on the current thread, since nothing is parsed
        // from the response.
        if (mArgs.handler != null)
            mArgs.handler.onResponse(null);
    }
}

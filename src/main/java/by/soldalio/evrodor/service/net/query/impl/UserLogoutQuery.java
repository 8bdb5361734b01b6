/*
 * Abstract base for POST user calls that take no arguments; subclasses supply only the URL, as
 * UserDeAuthorizationQuery does. It sends an empty parameter list and does not read the reply
 * body. Instead it calls the handler's onResponse with null on the thread that runs
 * handleResponse.
 */
package by.soldalio.evrodor.service.net.query.impl;

import android.content.Context;

import by.soldalio.evrodor.service.net.helpers.ArgumentsBuilder;
import by.soldalio.evrodor.service.net.query.ServerQuery;
import by.soldalio.evrodor.service.net.query.ServerQueryPost;

import java.util.List;

import org.apache.http.NameValuePair;

public abstract class UserLogoutQuery extends ServerQueryPost {

    private final Args mArgs;
    private Context mContext;

    public UserLogoutQuery(Context context, Args args) {
        super(context);
        mArgs = args;
        mContext = context;
    }

    /**
     * Exposes the constructor's context to subclasses and other callers.
     */
    public Context getContext() {
        return mContext;
    }

    @Override
    protected void handleResponse(final String responseStr) {
        if (mArgs.handler != null)
            mArgs.handler.onResponse(null);
    }

    @Override
    protected List<NameValuePair> getArguments() {
        ArgumentsBuilder builder = new ArgumentsBuilder();

        return builder.build();
    }

    @Override
    public Args getArgs() {
        return mArgs;
    }

    public static class Args extends ServerQuery.Args {

        /**
         * Private, so unlike the sibling Args classes it can only be set through setHandler.
         */
        private Handler<Void> handler;

        @Override
        public Handler<Void> getHandler() {
            return handler;
        }

        public void setHandler(Handler<Void> handler) {
            this.handler = handler;
        }

        public class ArgsParameter {
        }
    }

}

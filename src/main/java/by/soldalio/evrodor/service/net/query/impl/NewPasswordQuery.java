/*
 * Sends the email from Args as a POST parameter. For any reply it calls the handler's onResponse
 * with null, so callers learn only that the request completed, not what came back. The class is
 * abstract, so only a concrete subclass can be created, and it keeps the Context for that subclass
 * through getContext.
 */
package by.soldalio.evrodor.service.net.query.impl;

import android.content.Context;

import by.soldalio.evrodor.service.net.helpers.ArgumentsBuilder;
import by.soldalio.evrodor.service.net.query.ServerQuery;
import by.soldalio.evrodor.service.net.query.ServerQueryPost;

import java.util.List;

import org.apache.http.NameValuePair;

public abstract class NewPasswordQuery extends ServerQueryPost {
    public static class Args extends ServerQuery.Args {

        public class ArgsParameter {
            public static final String EMAIL = "email";
        }

        private String email;

        /**
         * The handler is typed Handler<Void> because no value is delivered. The enclosing query
         * reads this private field directly, which Java allows for a nested class.
         */
        private Handler<Void> handler;

        @Override
        public Handler<Void> getHandler() {
            return handler;
        }

        public void setHandler(Handler<Void> handler) {
            this.handler = handler;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

    }

    private final Args mArgs;
    private Context mContext;

    public NewPasswordQuery(Context context, Args args) {
        super(context);
        mContext = context;
        mArgs = args;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    protected void handleResponse(final String responseStr) {
        // responseStr is ignored, and nothing here calls onError.
        if (mArgs.handler != null) {
            mArgs.handler.onResponse(null);
        }
    }

    @Override
    protected List<NameValuePair> getArguments() {
        ArgumentsBuilder args = new ArgumentsBuilder();
        args.add(Args.ArgsParameter.EMAIL, mArgs.getEmail());
        return args.build();
    }

    @Override
    public Args getArgs() {
        return mArgs;
    }

}

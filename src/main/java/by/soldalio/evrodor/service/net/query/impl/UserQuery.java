/*
 * Builds the POST body for account requests that carry an email, a nickname and three password
 * fields, all read from an Args holder when the request is sent. When handleResponse runs, it
 * ignores the response text and only calls the handler's onResponse with null, if a handler is
 * set. The request URL is left to subclasses, as UserRegisterQuery shows.
 */
package by.soldalio.evrodor.service.net.query.impl;

import android.content.Context;

import by.soldalio.evrodor.service.net.helpers.ArgumentsBuilder;
import by.soldalio.evrodor.service.net.query.ServerQuery;
import by.soldalio.evrodor.service.net.query.ServerQueryPost;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Abstract because it supplies no request URL; a subclass adds only getRequestString and reuses
 * the arguments and response handling below.
 */
public abstract class UserQuery extends ServerQueryPost {

    /**
     * The same Args instance the caller filled in is kept, so setter calls made after construction
     * still show up in getArguments.
     */
    private final Args mArgs;

    private Context mContext;


    public UserQuery(Context context, Args args) {
        super(context);
        mContext = context;
        mArgs = args;
    }


    public Context getContext() {
        return mContext;
    }


    @Override
    protected void handleResponse(String rsString) {

        // The result type is Void, so null is the only value passed; with no handler set, the
        // response is dropped.
        if (mArgs.handler != null) {
            mArgs.handler.onResponse(null);
        }
    }

    @Override
    protected List<NameValuePair> getArguments() {
        ArgumentsBuilder builder = new ArgumentsBuilder();

        // All five parameters are added on every request, including ones never set; the nickname
        // goes out under the key "name".
        builder.add(Args.ArgsParameter.EMAIL, mArgs.getEmail());
        builder.add(Args.ArgsParameter.NICKNAME, mArgs.getName());
        builder.add(Args.ArgsParameter.PASSWORD, mArgs.getPassword());
        builder.add(Args.ArgsParameter.PASSWORD_ONE, mArgs.getPassword1());
        builder.add(Args.ArgsParameter.PASSWORD_TWO, mArgs.getPassword2());

        return builder.build();
    }



    @Override
    public Args getArgs() {
        return mArgs;
    }

    /**
     * Mutable holder filled through setters before the query runs; the handler field is read
     * directly by the outer class.
     */
    public static class Args extends ServerQuery.Args {

        private Handler<Void> handler;

        private String email;

        private String password;
        private String password1;
        private String password2;

        private String name;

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

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getPassword1() {
            return password1;
        }

        public void setPassword1(String password1) {
            this.password1 = password1;
        }

        public String getPassword2() {
            return password2;
        }

        public void setPassword2(String password2) {
            this.password2 = password2;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Form field keys used by getArguments; only its constants are used.
         */
        public class ArgsParameter {
            public static final String EMAIL = "email";
            public static final String PASSWORD = "password";
            public static final String PASSWORD_ONE = "password1";
            public static final String PASSWORD_TWO = "password2";
            public static final String NICKNAME = "name";
        }
    }
}

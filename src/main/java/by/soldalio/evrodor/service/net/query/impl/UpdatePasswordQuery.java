/*
 * Posts a password change with three values, password, password1 and password2, each set on Args
 * before the query runs. The server reply is not read; handleResponse just signals completion to
 * the handler with null.
 */
package by.soldalio.evrodor.service.net.query.impl;

import android.content.Context;

import by.soldalio.evrodor.service.net.helpers.ArgumentsBuilder;
import by.soldalio.evrodor.service.net.helpers.UrlBuilder;
import by.soldalio.evrodor.service.net.query.ServerQuery;
import by.soldalio.evrodor.service.net.query.ServerQueryPost;

import java.util.List;

import org.apache.http.NameValuePair;

public class UpdatePasswordQuery extends ServerQueryPost {

    private final UpdatePasswordQuery.Args mArgs;

    public UpdatePasswordQuery(Context context, UpdatePasswordQuery.Args args) {
        super(context);
        mArgs = args;
    }

    @Override
    protected void handleResponse(String responseStr) {
        // Called on the thread that runs handleResponse, with no hop to the main looper, so a
        // handler that touches UI depends on that thread.
        if (mArgs.handler != null) {
            mArgs.handler.onResponse(null);
        }
    }



    @Override
    protected List<NameValuePair> getArguments() {
        ArgumentsBuilder builder = new ArgumentsBuilder();
        // Parameters are added in the order password, password1, password2. Args has no
        // constructor arguments, so any field not set stays null when it is added here.
        builder.add(Args.ArgsParameter.PASSWORD, mArgs.getPassword());
        builder.add(Args.ArgsParameter.PASSWORD1, mArgs.getPassword1());
        builder.add(Args.ArgsParameter.PASSWORD2, mArgs.getPassword2());

        return builder.build();
    }

    @Override
    protected String getRequestString() {
        return UrlBuilder.getUpdatePassword();
    }

    @Override
    public UpdatePasswordQuery.Args getArgs() {
        return mArgs;
    }

    /**
     * Plain holder for the three password strings and the completion handler; nothing in this
     * class compares password1 with password2.
     */
    public static class Args extends ServerQuery.Args {

        /**
         * Public as well as settable through setHandler; typed Void since onResponse only ever
         * receives null.
         */
        public Handler<Void> handler;
        private String password;
        private String password1;
        private String password2;

        public class ArgsParameter {
            public static final String PASSWORD = "password";
            public static final String PASSWORD1 = "password1";
            public static final String PASSWORD2 = "password2";
        }

        @Override
        public Handler<Void> getHandler() {
            return handler;
        }

        public void setHandler(Handler<Void> handler) {
            this.handler = handler;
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
    }
}

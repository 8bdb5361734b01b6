/*
 * Fetches the current user's info with a GET through the cookie-aware base class, sending no
 * parameters. handleResponse parses the JSON into User on a new thread, takes its UserInfo, and
 * posts it to the handler on the main thread. Any parse or unwrap exception instead posts onError
 * with a new Error. Args carries only the callback.
 */
package by.soldalio.evrodor.service.net.query.impl;

import android.content.Context;
import android.os.Looper;

import by.soldalio.evrodor.service.net.helpers.ArgumentsBuilder;
import by.soldalio.evrodor.service.net.helpers.UrlBuilder;
import by.soldalio.evrodor.service.net.model.user.User;
import by.soldalio.evrodor.service.net.model.user.UserInfo;
import by.soldalio.evrodor.service.net.query.ServerCookiesQueryGet;
import by.soldalio.evrodor.service.net.query.ServerQuery;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

import org.apache.http.NameValuePair;

public class UserInfoQuery extends ServerCookiesQueryGet {

    /**
     * Shared by all instances and parsing threads; Jackson supports concurrent readValue calls on
     * one mapper.
     */
    private static ObjectMapper mapper = new ObjectMapper();

    private final Args mArgs;

    public UserInfoQuery(Context context, Args args) {
        super(context);
        mArgs = args;
    }

    @Override
    protected String getRequestString() {
        return UrlBuilder.getUserInfo();
    }

    @Override
    protected void handleResponse(final String responseStr) {
        (new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A body that does not map onto User throws here, and control jumps to the
                    // catch block.
                    User user = mapper.readValue(responseStr, User.class);
                    // Final so the Runnable posted below can capture it.
                    final UserInfo response = user.getUserInfo();
                    if (mArgs.handler != null) {
                        (new android.os.Handler(Looper.getMainLooper())).post(new Runnable() {
                            @Override
                            public void run() {
                                mArgs.handler.onResponse(response);
                            }
                        });
                    }
                } catch (final Exception e) {
                    // Written on the parsing thread; the posted Runnable reads the field when it
                    // later runs on the main thread.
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
        // An empty builder yields the parameter list, so the request carries no query values of
        // its own.
        ArgumentsBuilder builder = new ArgumentsBuilder();

        return builder.build();
    }

    @Override
    public Args getArgs() {
        return mArgs;
    }

    public static class Args extends ServerQuery.Args {

        public Handler<UserInfo> handler;

        @Override
        public Handler<UserInfo> getHandler() {
            return handler;
        }

        public void setHandler(Handler<UserInfo> handler) {
            this.handler = handler;
        }
    }
}

/*
 * Issues a GET for social sign-in whose URL depends on the numeric social id given to the
 * constructor. The constructor stores its fields and then calls setAuthSocial. getRequestString
 * later builds the URL from mSocialId. The reply body is not read; handleResponse tells the
 * handler only that the call completed. Args holds an access token, code and redirect URI, all
 * empty by default, and getArguments sends none of them.
 */
package by.soldalio.evrodor.service.net.query.impl;

import android.content.Context;

import by.soldalio.evrodor.service.net.helpers.UrlBuilder;
import by.soldalio.evrodor.service.net.query.ServerQuery;
import by.soldalio.evrodor.service.net.query.ServerQueryGet;

import java.util.List;

import org.apache.http.NameValuePair;

public class UserAuthorizationSocialQuery  extends ServerQueryGet {

    private final Args mArgs;
    private int mSocialId;
    private Context mContext;


    public UserAuthorizationSocialQuery(Context context , Args args, final int SocialId) {
        super(context);
        mArgs = args;
        mSocialId = SocialId;
        mContext=context;
        // Called only after mArgs, mSocialId and mContext are all assigned.
        setAuthSocial();
    }


    @Override
    protected void handleResponse(final String responseStr) {
        if (mArgs.handler != null)
            mArgs.handler.onResponse(null);
    }

    @Override
    protected List<NameValuePair> getArguments() {
        // Returns null rather than a list, so this query supplies no parameters of its own.
        return null;
    }

    @Override
    protected String getRequestString() {
        // The social id chosen at construction selects the URL, and the same value is used every
        // time this query builds its request.
        return UrlBuilder.getUserAuthorizationSocialUrl(mSocialId);
    }

    @Override
    public Args getArgs() {
        return  mArgs;
    }

    public static class Args extends ServerQuery.Args {
        public Handler<Void> handler;

        /**
         * A fixed redirect value for callers to pass to setRedirectUri; nothing in this class
         * reads it.
         */
        public final static String GP_REDIRECT_URI = "urn:ietf:wg:oauth:2.0:oob";

        /**
         * Token, code and redirect URI start as empty strings rather than null.
         */
        private String accessToken = "";

        private String code = "";

        private String redirectUri = "";

        public class ArgsParameter {
            public static final String ACCESS_TOKEN = "access_token";
            public static final String CODE = "code";
            public static final String REDIRECT_URI = "redirect_uri";
        }

        @Override
        public Handler<Void> getHandler() {
            return handler;
        }

        public void setHandler(Handler<Void> handler) {
            this.handler = handler;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getRedirectUri() {
            return redirectUri;
        }

        public void setRedirectUri(String redirectUri) {
            this.redirectUri = redirectUri;
        }
    }

}

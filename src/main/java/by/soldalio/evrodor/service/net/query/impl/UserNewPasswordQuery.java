/*
 * Keeps all request and reply handling from NewPasswordQuery and only directs the request to the
 * user password recovery URL.
 */
package by.soldalio.evrodor.service.net.query.impl;

import android.content.Context;

import by.soldalio.evrodor.service.net.helpers.UrlBuilder;

public class UserNewPasswordQuery extends NewPasswordQuery {

    public UserNewPasswordQuery(Context context, Args args) {
        super(context, args);
    }

    @Override
    protected String getRequestString() {
        return UrlBuilder.getUserRecoverPassUrl();
    }

}

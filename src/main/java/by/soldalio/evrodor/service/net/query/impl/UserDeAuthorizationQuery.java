/*
 * Inherits the empty-parameter POST and null-result completion from UserLogoutQuery and only swaps
 * in the user de-authorization URL.
 */
package by.soldalio.evrodor.service.net.query.impl;

import android.content.Context;

import by.soldalio.evrodor.service.net.helpers.UrlBuilder;

public class UserDeAuthorizationQuery extends UserLogoutQuery {

    public UserDeAuthorizationQuery(Context context, UserLogoutQuery.Args args) {
        super(context, args);
    }

    @Override
    protected String getRequestString() {
        return UrlBuilder.getUserDeAuthorizationUrl();
    }

}

/*
 * Reuses UserQuery's arguments and reply handling unchanged and only points the request at the
 * user authorization URL.
 */
package by.soldalio.evrodor.service.net.query.impl;

import android.content.Context;

import by.soldalio.evrodor.service.net.helpers.UrlBuilder;

public class UserAuthorizationQuery extends UserQuery {

    public UserAuthorizationQuery(Context context, UserQuery.Args args) {
        super(context, args);
    }

    @Override
    protected String getRequestString() {
        return UrlBuilder.getUserAuthorizationUrl();
    }

}

/*
 * Registration request that reuses UserQuery's arguments and null-valued callback and only points
 * the request at UrlBuilder's register URL.
 */
package by.soldalio.evrodor.service.net.query.impl;

import android.content.Context;

import by.soldalio.evrodor.service.net.helpers.UrlBuilder;

public class UserRegisterQuery extends UserQuery {

    public UserRegisterQuery(final Context context, Args args) {
        super(context, args);
    }

    @Override
    protected String getRequestString() {
        return UrlBuilder.getUserRegisterUrl();
    }
}

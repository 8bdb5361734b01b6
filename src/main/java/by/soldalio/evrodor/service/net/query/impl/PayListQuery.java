/*
 * Inherits everything from FavoritesListQuery except the request URL, which it takes from
 * UrlBuilder.getPaidList.
 */
package by.soldalio.evrodor.service.net.query.impl;

import android.content.Context;

import by.soldalio.evrodor.service.net.helpers.UrlBuilder;

public class PayListQuery extends FavoritesListQuery {

    public PayListQuery(Context context, Args args) {
        super(context, args);
    }

    @Override
    protected String getRequestString() {
        return UrlBuilder.getPaidList();
    }

}

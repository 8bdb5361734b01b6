/*
 * Stores OkHttp cookies in SharedPreferences through the persistent-cookie-jar base class. It
 * overrides saveAll so that each save builds a new list of cookies and passes it to the parent,
 * which does the actual writing. Two named cookies are given a sliding expiry along the way.
 */
package com.evrodor.android.tzapi.cookie;

import android.content.Context;

import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import java.util.ArrayList;
import java.util.Collection;

import okhttp3.Cookie;

public class TZSharedPrefsCookiePersistor extends SharedPrefsCookiePersistor {
    /**
     * 30 days in milliseconds: 30 × 24 × 60 × 60 × 1000 = 2,592,000,000. This exceeds the int
     * range, so the leading long literal keeps the product from overflowing.
     */
    private static final long MONTH_MS = 30L * 24 * 60 * 60 * 1000;

    public TZSharedPrefsCookiePersistor(Context context) {
        super(context);
    }

    @Override
    public void saveAll(Collection<Cookie> cookies) {
        // A new list is filled instead of changing the caller's collection, which is left as it
        // was.
        Collection<Cookie> customCookies = new ArrayList<Cookie>();
        for (Cookie cookie : cookies) {

            // Only these two cookies are rebuilt, keeping name, value, domain, secure and httpOnly,
            // with expiry reset to now plus 30 days on every save; other attributes fall to
            // builder defaults.
            if (cookie.name().equalsIgnoreCase("vlog-ssid") ||
                    cookie.name().equalsIgnoreCase("userid")) {
                Cookie.Builder builder = new Cookie.Builder();
                builder.name(cookie.name());
                builder.value(cookie.value());
                builder.domain(cookie.domain());
                if (cookie.secure()) {
                    builder.secure();
                }
                if (cookie.httpOnly()) {
                    builder.httpOnly();
                }
                // Setting expiresAt makes the rebuilt cookie persistent even when the server sent
                // it as a session cookie.
                builder.expiresAt(System.currentTimeMillis() + MONTH_MS);
                customCookies.add(builder.build());
            } else {
                customCookies.add(cookie);
            }
        }
        // Rebuilt and unchanged cookies keep their original order when handed to the parent for
        // storage.
        super.saveAll(customCookies);
    }

}

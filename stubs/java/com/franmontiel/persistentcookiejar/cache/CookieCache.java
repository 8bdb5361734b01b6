// Stands in for the PersistentCookieJar library's in-memory cookie cache interface.
package com.franmontiel.persistentcookiejar.cache;

import java.util.Collection;

import okhttp3.Cookie;

public interface CookieCache extends Iterable<Cookie> {

    /** Adds the cookies, each replacing a kept one with the same name, domain and path. */
    void addAll(Collection<Cookie> cookies);

    void clear();
}

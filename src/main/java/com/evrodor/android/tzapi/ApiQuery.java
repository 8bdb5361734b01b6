package com.evrodor.android.tzapi;

import http.JsonBody;

/**
 * Base of the query objects: the path of an API call and its parameters (the subclasses' fields),
 * answered by a T. TZApi declares its calls itself, so nothing in this app executes them.
 */
public abstract class ApiQuery<T> {

    public abstract String getQueryUrl();

    /**
     * Body sent as JSON; null for the calls whose fields go as parameters.
     */
    protected JsonBody getRequestBody() {
        return null;
    }
}

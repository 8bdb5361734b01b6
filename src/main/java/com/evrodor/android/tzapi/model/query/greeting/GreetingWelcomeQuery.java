/*
 * Describes a request to the greeting welcome endpoint that carries no parameters; the builder
 * yields an empty query answered with StatusResponse.
 */
package com.evrodor.android.tzapi.model.query.greeting;

import com.evrodor.android.tzapi.ApiQuery;
import com.evrodor.android.tzapi.model.response.StatusResponse;

import lombok.Builder;

@Builder
public class GreetingWelcomeQuery extends ApiQuery<StatusResponse> {
    public static final String URL = "/api/3.1/greeting/welcome";

    public static class GreetingWelcomeQueryBuilder {
    }

    @Override
    public String getQueryUrl() {
        return URL;
    }
}

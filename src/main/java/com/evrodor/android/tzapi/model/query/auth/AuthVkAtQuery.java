/*
 * A single-token query typed to StatusResponse: the token is mapped by Jackson as access_token,
 * and the URL is the fixed 3.0 oauth2 auth_vk_at path.
 */
package com.evrodor.android.tzapi.model.query.auth;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.ApiQuery;
import com.evrodor.android.tzapi.model.response.StatusResponse;
import lombok.Builder;

@Builder
public class AuthVkAtQuery extends ApiQuery<StatusResponse> {

    public static final String URL = "/api/3.0/oauth2/auth_vk_at";

    @JsonProperty("access_token")
    String token;

    @Override
    public String getQueryUrl() {
        return URL;
    }
}

/*
 * Carries a single token, mapped by Jackson as access_token, and answers with a StatusResponse.
 * Its URL is the 3.0 oauth2 auth_gp_atid path, spelled atid without an underscore.
 */
package com.evrodor.android.tzapi.model.query.auth;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.ApiQuery;
import com.evrodor.android.tzapi.model.response.StatusResponse;
import lombok.Builder;

/**
 *
 * Auth gp_at_id query class
 *
 **/
@Builder
public class AuthGpAtIdQuery extends ApiQuery<StatusResponse> {

    public static final String URL = "/api/3.0/oauth2/auth_gp_atid";

    @JsonProperty("access_token")
    String token;

    @Override
    public String getQueryUrl() {
        return URL;
    }
}

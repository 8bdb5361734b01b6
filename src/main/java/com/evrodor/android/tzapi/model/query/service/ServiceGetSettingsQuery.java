/*
 * Requests service settings with no parameters; the built query only names its endpoint and types
 * the reply as SettingsResponse.
 */
package com.evrodor.android.tzapi.model.query.service;

import com.evrodor.android.tzapi.ApiQuery;
import com.evrodor.android.tzapi.model.response.SettingsResponse;
import lombok.Builder;

@Builder
public class ServiceGetSettingsQuery extends ApiQuery<SettingsResponse> {
    public static final String URL = "api/3.0/service/get_settings";

    ServiceGetSettingsQuery() {
    }

    public static ServiceGetSettingsQueryBuilder builder() {
        return new ServiceGetSettingsQueryBuilder();
    }

    @Override
    public String getQueryUrl() {
        return URL;
    }
}

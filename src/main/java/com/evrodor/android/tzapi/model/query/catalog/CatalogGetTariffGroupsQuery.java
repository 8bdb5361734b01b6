/*
 * A query for the 3.1 get_tariff_groups path that returns a GroupsResponse. Its only field,
 * tariffId, is mapped by Jackson under the short name tid.
 */
package com.evrodor.android.tzapi.model.query.catalog;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.ApiQuery;
import com.evrodor.android.tzapi.model.response.GroupsResponse;
import lombok.Builder;

@Builder
public class CatalogGetTariffGroupsQuery extends ApiQuery<GroupsResponse> {

    public static final String URL = "/api/3.1/catalog/get_tariff_groups";
    
    @JsonProperty("tid")
    private Long tariffId;

    @Override
    public String getQueryUrl() {
        return URL;
    }
}

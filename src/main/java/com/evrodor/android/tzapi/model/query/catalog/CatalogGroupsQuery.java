/*
 * A parameterless query for the 3.1 catalog groups path, typed to GroupsResponse. The builder has
 * no fields, so builder().build() gives a complete query.
 */
package com.evrodor.android.tzapi.model.query.catalog;

import com.evrodor.android.tzapi.ApiQuery;
import com.evrodor.android.tzapi.model.response.GroupsResponse;
import lombok.Builder;

@Builder
public class CatalogGroupsQuery extends ApiQuery<GroupsResponse> {

    public static final String URL = "/api/3.1/catalog/groups";

    @Override
    public String getQueryUrl() {
        return URL;
    }
}

/*
 * Builds a parameterless request for the catalog slider endpoint, whose response is read as a
 * SliderResponse. The builder holds no state, so each build() returns a new, equivalent query, and
 * getQueryUrl always returns the same path.
 */
package com.evrodor.android.tzapi.model.query.catalog;

import com.evrodor.android.tzapi.ApiQuery;
import com.evrodor.android.tzapi.model.response.SliderResponse;

/**
 * Получение списка фильмов для слайдера
 */
public class CatalogSliderQuery extends ApiQuery<SliderResponse> {

    public static final String URL = "/api/3.1/catalog/slider";

    CatalogSliderQuery() {
    }

    public static CatalogSliderQueryBuilder builder() {
        return new CatalogSliderQueryBuilder();
    }

    public static class CatalogSliderQueryBuilder {
        CatalogSliderQueryBuilder() {
        }

        public CatalogSliderQuery build() {
            return new CatalogSliderQuery();
        }

        public String toString() {
            return "CatalogSliderQuery.CatalogSliderQueryBuilder()";
        }
    }

    @Override
    public String getQueryUrl() {
        return URL;
    }
}

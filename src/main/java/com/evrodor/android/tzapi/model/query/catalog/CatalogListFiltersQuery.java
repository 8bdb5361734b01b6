/*
 * Builds a request for the catalog filter-list endpoint, whose response is read as a
 * ListFiltersResponse, with one optional type parameter. builder().type(...).build() hands the
 * value to the package-private constructor. If type is never set it stays null, because no default
 * is applied.
 */
package com.evrodor.android.tzapi.model.query.catalog;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.ApiQuery;
import com.evrodor.android.tzapi.model.response.ListFiltersResponse;

/**
 * Получение списка доступных для фильтра типов фильтров и их значений
 */
public class CatalogListFiltersQuery extends ApiQuery<ListFiltersResponse> {

    public static final String URL = "/api/3.1/catalog/list_filters";

    /**
     * Тип фильмов для списка фильтров
     */
    @SuppressWarnings("unused")
    @JsonProperty("type")
    private String type;

    CatalogListFiltersQuery(String type) {
        this.type = type;
    }

    public static CatalogListFiltersQueryBuilder builder() {
        return new CatalogListFiltersQueryBuilder();
    }

    public static class CatalogListFiltersQueryBuilder {
        private String type;

        CatalogListFiltersQueryBuilder() {
        }

        @JsonProperty("type")
        @SuppressWarnings({"SameParameterValue"})
        public CatalogListFiltersQueryBuilder type(String type) {
            this.type = type;
            return this;
        }

        /**
         * Each call returns a new query holding the builder's current type, and the builder itself
         * is left unchanged.
         */
        public CatalogListFiltersQuery build() {
            return new CatalogListFiltersQuery(type);
        }

        public String toString() {
            return "CatalogListFiltersQuery.CatalogListFiltersQueryBuilder(type=" + this.type + ")";
        }
    }

    /**
     * Fixed path, independent of type.
     */
    @Override
    public String getQueryUrl() {
        return URL;
    }
}

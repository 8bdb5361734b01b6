/*
 * Builds a request for the tariff-list endpoint, whose response is read as a ListTariffsResponse,
 * with three optional Boolean flags. builder() returns the nested builder, and its build() passes
 * the flags to the package-private constructor. Only showHiddenTariffs has a default: unless its
 * setter is called, build() sets it to true. alwaysShowSold and uinfo stay null when unset.
 */
package com.evrodor.android.tzapi.model.query.catalog;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.ApiQuery;
import com.evrodor.android.tzapi.model.response.ListTariffsResponse;

/**
 * Получение списка тарифов и информации о них
 */
public class CatalogListTariffsQuery extends ApiQuery<ListTariffsResponse> {

    public static final String URL = "/api/3.1/catalog/list_tariffs";

    /**
     * Показывать ли скрытые тарифы
     */
    @SuppressWarnings("unused")
    @JsonProperty("show_hidden_tariffs")
    private Boolean showHiddenTariffs;

    /**
     * Всегда показывать проданные тарифы
     */
    @SuppressWarnings("unused")
    @JsonProperty("always_show_sold")
    private Boolean alwaysShowSold;

    /**
     * Флаг запроса информации для пользователя
     */
    @SuppressWarnings("unused")
    @JsonProperty("uinfo")
    private Boolean uinfo;

    /**
     * Read only by build(), and only when showHiddenTariffs was never set; the field itself has no
     * initialiser.
     */
    private static Boolean defaultShowHiddenTariffs() {
        return true;
    }

    CatalogListTariffsQuery(Boolean showHiddenTariffs, Boolean alwaysShowSold, Boolean uinfo) {
        this.showHiddenTariffs = showHiddenTariffs;
        this.alwaysShowSold = alwaysShowSold;
        this.uinfo = uinfo;
    }

    public static CatalogListTariffsQueryBuilder builder() {
        return new CatalogListTariffsQueryBuilder();
    }

    public static class CatalogListTariffsQueryBuilder {
        /**
         * Keeping a value and a set flag together lets an explicit showHiddenTariffs(null) survive
         * build() instead of being replaced with true.
         */
        private Boolean showHiddenTariffs$value;
        private boolean showHiddenTariffs$set;
        private Boolean alwaysShowSold;
        private Boolean uinfo;

        CatalogListTariffsQueryBuilder() {
        }

        @JsonProperty("show_hidden_tariffs")
        @SuppressWarnings({"SameParameterValue", "UnusedReturnValue"})
        public CatalogListTariffsQueryBuilder showHiddenTariffs(Boolean showHiddenTariffs) {
            this.showHiddenTariffs$value = showHiddenTariffs;
            this.showHiddenTariffs$set = true;
            return this;
        }

        @JsonProperty("always_show_sold")
        @SuppressWarnings({"SameParameterValue", "UnusedReturnValue"})
        public CatalogListTariffsQueryBuilder alwaysShowSold(Boolean alwaysShowSold) {
            this.alwaysShowSold = alwaysShowSold;
            return this;
        }

        @JsonProperty("uinfo")
        @SuppressWarnings({"SameParameterValue", "UnusedReturnValue"})
        public CatalogListTariffsQueryBuilder uinfo(Boolean uinfo) {
            this.uinfo = uinfo;
            return this;
        }

        /**
         * For example, builder().build() gives showHiddenTariffs true, and
         * builder().showHiddenTariffs(false).build() gives false.
         * builder().showHiddenTariffs(null).build() gives null.
         */
        public CatalogListTariffsQuery build() {
            Boolean showHiddenTariffs = this.showHiddenTariffs$value;
            if (!this.showHiddenTariffs$set)
                showHiddenTariffs = CatalogListTariffsQuery.defaultShowHiddenTariffs();
            return new CatalogListTariffsQuery(showHiddenTariffs, alwaysShowSold, uinfo);
        }

        /**
         * Shows the raw value field, so an unset flag prints null even though the built query
         * would carry true.
         */
        public String toString() {
            return "CatalogListTariffsQuery.CatalogListTariffsQueryBuilder(showHiddenTariffs$value=" + this.showHiddenTariffs$value + ", alwaysShowSold=" + this.alwaysShowSold + ", uinfo=" + this.uinfo + ")";
        }
    }

    /**
     * Fixed path, independent of the three flags.
     */
    @Override
    public String getQueryUrl() {
        return URL;
    }
}

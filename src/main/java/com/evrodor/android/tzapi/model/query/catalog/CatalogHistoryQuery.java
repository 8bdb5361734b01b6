/*
 * Builds a request for the catalog history endpoint, whose response is read as a MoviesResponse.
 * Callers get the nested builder from builder(), set any of its seven optional parameters, and
 * call build(). build() passes every value to the package-private constructor, and getQueryUrl
 * supplies the fixed path. Three parameters have defaults: if show_marks, show_hidden_tariff or
 * sort is never set, the query gets true, true and "last". The other four stay null unless set.
 * Each field's @JsonProperty name is the key Jackson uses for it.
 */
package com.evrodor.android.tzapi.model.query.catalog;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.ApiQuery;
import com.evrodor.android.tzapi.model.response.MoviesResponse;

/**
 * Получение истории пользователя (по умолчанию sort = last)
 */
public class CatalogHistoryQuery extends ApiQuery<MoviesResponse> {

    public static final String URL = "/api/3.1/catalog/history";

    /**
     * Признак передачи оценок
     */
    @SuppressWarnings("unused")
    @JsonProperty("show_marks")
    private Boolean show_marks;

    /**
     * Признак отображения скрытых тарифов
     */
    @SuppressWarnings("unused")
    @JsonProperty("show_hidden_tariff")
    private Boolean show_hidden_tariff;

    /**
     * Сортировка
     */
    @SuppressWarnings("unused")
    @JsonProperty("sort")
    private String sort;

    /**
     * Тип отображаемых фильмов
     */
    @SuppressWarnings("unused")
    @JsonProperty("type")
    private String type;

    /**
     * Максимальное число фильмов, начиная от {offset}
     */
    @SuppressWarnings("unused")
    @JsonProperty("limit")
    private Integer limit;

    /**
     * Числовой. Смещение, начиная с которого выводятся фильмы
     */
    @SuppressWarnings("unused")
    @JsonProperty("offset")
    private Integer offset;

    /**
     * Фильтрация "через or" имен тегов
     */
    @SuppressWarnings("unused")
    @JsonProperty("tags_or")
    private String tagsOr;

    /**
     * build() uses this only when sort() was never called on the builder. The field has no
     * initialiser of its own.
     */
    private static String defaultSort() {
        return "last";
    }

    /**
     * build() applies this default only when the show_marks setter was never called.
     * defaultShowHiddenTariff below works the same way for show_hidden_tariff.
     */
    private static Boolean defaultShowMarks() {
        return true;
    }

    private static Boolean defaultShowHiddenTariff() {
        return true;
    }

    /**
     * Package-private, so code outside this package must go through builder(). Arguments are
     * stored exactly as given, with no null checks and no range checks on limit or offset.
     */
    CatalogHistoryQuery(Boolean show_marks, Boolean show_hidden_tariff, String sort, String type, Integer limit, Integer offset, String tagsOr) {
        this.show_marks = show_marks;
        this.show_hidden_tariff = show_hidden_tariff;
        this.sort = sort;
        this.type = type;
        this.limit = limit;
        this.offset = offset;
        this.tagsOr = tagsOr;
    }

    public static CatalogHistoryQueryBuilder builder() {
        return new CatalogHistoryQueryBuilder();
    }

    public static class CatalogHistoryQueryBuilder {
        /**
         * Each defaulted parameter keeps a value and a separate set flag. This lets build() tell
         * an explicit null apart from a setter that was never called. type, limit, offset and
         * tagsOr have no flag because they have no default.
         */
        private Boolean show_marks$value;
        private boolean show_marks$set;
        private Boolean show_hidden_tariff$value;
        private boolean show_hidden_tariff$set;
        private String sort$value;
        private boolean sort$set;
        private String type;
        private Integer limit;
        private Integer offset;
        private String tagsOr;

        CatalogHistoryQueryBuilder() {
        }

        @JsonProperty("show_marks")
        @SuppressWarnings({"SameParameterValue"})
        public CatalogHistoryQueryBuilder show_marks(Boolean show_marks) {
            // Passing null here still raises the set flag, so build() keeps null rather than
            // substituting true.
            this.show_marks$value = show_marks;
            this.show_marks$set = true;
            return this;
        }

        @JsonProperty("show_hidden_tariff")
        @SuppressWarnings({"SameParameterValue"})
        public CatalogHistoryQueryBuilder show_hidden_tariff(Boolean show_hidden_tariff) {
            this.show_hidden_tariff$value = show_hidden_tariff;
            this.show_hidden_tariff$set = true;
            return this;
        }

        @JsonProperty("sort")
        @SuppressWarnings({"SameParameterValue"})
        public CatalogHistoryQueryBuilder sort(String sort) {
            this.sort$value = sort;
            this.sort$set = true;
            return this;
        }

        @JsonProperty("type")
        @SuppressWarnings({"SameParameterValue"})
        public CatalogHistoryQueryBuilder type(String type) {
            this.type = type;
            return this;
        }

        @JsonProperty("limit")
        @SuppressWarnings({"SameParameterValue"})
        public CatalogHistoryQueryBuilder limit(Integer limit) {
            this.limit = limit;
            return this;
        }

        @JsonProperty("offset")
        @SuppressWarnings({"SameParameterValue"})
        public CatalogHistoryQueryBuilder offset(Integer offset) {
            this.offset = offset;
            return this;
        }

        @JsonProperty("tags_or")
        @SuppressWarnings({"SameParameterValue"})
        public CatalogHistoryQueryBuilder tagsOr(String tagsOr) {
            this.tagsOr = tagsOr;
            return this;
        }

        /**
         * Defaults are resolved here, at build time. For example, builder().build() yields sort
         * "last", while builder().sort(null).build() yields sort null. The builder is not reset,
         * so calling build() again returns a new query with the same values.
         */
        public CatalogHistoryQuery build() {
            Boolean show_marks = this.show_marks$value;
            if (!this.show_marks$set) show_marks = CatalogHistoryQuery.defaultShowMarks();
            Boolean show_hidden_tariff = this.show_hidden_tariff$value;
            if (!this.show_hidden_tariff$set)
                show_hidden_tariff = CatalogHistoryQuery.defaultShowHiddenTariff();
            String sort = this.sort$value;
            if (!this.sort$set) sort = CatalogHistoryQuery.defaultSort();
            return new CatalogHistoryQuery(show_marks, show_hidden_tariff, sort, type, limit, offset, tagsOr);
        }

        public String toString() {
            // Prints the raw $value fields, so an unset defaulted parameter shows null here even
            // though build() would give it its default.
            return "CatalogHistoryQuery.CatalogHistoryQueryBuilder(show_marks$value=" + this.show_marks$value + ", show_hidden_tariff$value=" + this.show_hidden_tariff$value + ", sort$value=" + this.sort$value + ", type=" + this.type + ", limit=" + this.limit + ", offset=" + this.offset + ", tagsOr=" + this.tagsOr + ")";
        }
    }

    /**
     * The path is the same for every instance, whatever parameters were set.
     */
    @Override
    public String getQueryUrl() {
        return URL;
    }

}

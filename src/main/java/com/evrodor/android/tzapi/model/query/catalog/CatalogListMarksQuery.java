/*
 * Builds a request for the catalog list_marks endpoint, whose response is read as a
 * ListMarksResponse, carrying nineteen optional filter, search, paging and display parameters.
 * Callers get a builder from builder(), chain any subset of its setters in any order, and call
 * build(). build() hands all nineteen values by position to the package-private constructor. No
 * parameter has a default, so each unset field stays null. Each @JsonProperty key matches its Java
 * name except recommended, whose key is recomended.
 */
package com.evrodor.android.tzapi.model.query.catalog;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.evrodor.android.tzapi.ApiQuery;
import com.evrodor.android.tzapi.model.response.ListMarksResponse;

/**
 * Получение списка фильмов с различными способами фильтрации
 */
public class CatalogListMarksQuery extends ApiQuery<ListMarksResponse> {

    public static final String URL = "/api/3.1/catalog/list_marks";

    /**
     * Вариант сортировки
     */
    @SuppressWarnings("unused")
    @JsonProperty("sort")
    private String sort;

    /**
     * Категории фильмов
     */
    @SuppressWarnings("unused")
    @JsonProperty("cats")
    private String cats;

    /**
     * Фильтрация по тегам
     */
    @SuppressWarnings("unused")
    @JsonProperty("tags")
    private String tags;

    /**
     * Жанр
     */
    @SuppressWarnings("unused")
    @JsonProperty("genre")
    private String genre;

    /**
     * Жанр из списка механики фильтров
     */
    @SuppressWarnings("unused")
    @JsonProperty("genre_u")
    private String genre_u;

    /**
     * Страна
     */
    @SuppressWarnings("unused")
    @JsonProperty("country")
    private String country;

    /**
     * Год, начиная с которого ищем фильмы
     */
    @SuppressWarnings("unused")
    @JsonProperty("from_year")
    private String from_year;

    /**
     * Год, до которого ищем фильмы
     */
    @SuppressWarnings("unused")
    @JsonProperty("till_year")
    private String till_year;

    /**
     * Поисковая фраза
     */
    @SuppressWarnings("unused")
    @JsonProperty("s")
    private String s;

    /**
     * Поисковая фраза для объединенного поиска
     */
    @SuppressWarnings("unused")
    @JsonProperty("sg")
    private String sg;

    /**
     * Фильтрация "через и"
     */
    @SuppressWarnings("unused")
    @JsonProperty("ff")
    private String ff;

    /**
     * Фильтрация "через или"
     */
    @SuppressWarnings("unused")
    @JsonProperty("al")
    private String al;

    /**
     * Значения фильтрации фильмов
     */
    @SuppressWarnings("unused")
    @JsonProperty("plus")
    private String plus;

    /**
     * Максимальное число фильмов, начиная от {offset}
     */
    @SuppressWarnings("unused")
    @JsonProperty("limit")
    private Integer limit;

    /**
     * Смещение, начиная с которого выводятся фильмы
     */
    @SuppressWarnings("unused")
    @JsonProperty("offset")
    private Integer offset;

    /**
     * ID фильма для модуля рекомендаций
     */
    @SuppressWarnings("unused")
    @JsonProperty("recomended")
    private String recommended;

    /**
     * Строка с дополнительной информацией о контексте
     */
    @SuppressWarnings("unused")
    @JsonProperty("client_ctx")
    private String client_ctx;

    /**
     * Признак отображения в списке сгруппированных фильмов
     */
    @SuppressWarnings("unused")
    @JsonProperty("show_grouped")
    private Boolean show_grouped;

    /**
     * Возвращаться фильмы, в которых есть аудио (true), нет аудио (false) или не указывать признак (null)
     */
    @SuppressWarnings("unused")
    @JsonProperty("show_audio")
    private Boolean show_audio;

    /**
     * Takes all nineteen values in field declaration order: fifteen Strings, two Integers and two
     * Booleans. Adjacent String parameters can be swapped without a compile error, so adding or
     * reordering a parameter needs the matching change in build().
     */
    CatalogListMarksQuery(String sort, String cats, String tags, String genre, String genre_u, String country, String from_year, String till_year, String s, String sg, String ff, String al, String plus, Integer limit, Integer offset, String recommended, String client_ctx, Boolean show_grouped, Boolean show_audio) {
        this.sort = sort;
        this.cats = cats;
        this.tags = tags;
        this.genre = genre;
        this.genre_u = genre_u;
        this.country = country;
        // Years are held as strings and stored unparsed. Nothing checks that from_year is not
        // later than till_year.
        this.from_year = from_year;
        this.till_year = till_year;
        this.s = s;
        this.sg = sg;
        this.ff = ff;
        this.al = al;
        this.plus = plus;
        // limit and offset are not validated, so null or negative values are kept as given. For
        // example, limit 20 with offset 40 asks for films 41 to 60, the third page of twenty.
        this.limit = limit;
        this.offset = offset;
        // The Java name recommended is separate from its JSON key recomended, which comes from the
        // field's annotation.
        this.recommended = recommended;
        this.client_ctx = client_ctx;
        // Boolean objects rather than primitives, so null can be held and stays distinct from
        // false.
        this.show_grouped = show_grouped;
        this.show_audio = show_audio;
    }

    public static CatalogListMarksQueryBuilder builder() {
        return new CatalogListMarksQueryBuilder();
    }

    /**
     * Each setter overwrites its field and returns the same builder, so a later call to the same
     * setter wins: sort("a").sort("b") ends with "b". There are no set flags, so an explicit null
     * cannot be told apart from an untouched field.
     */
    public static class CatalogListMarksQueryBuilder {
        private String sort;
        private String cats;
        private String tags;
        private String genre;
        private String genre_u;
        private String country;
        private String from_year;
        private String till_year;
        private String s;
        private String sg;
        private String ff;
        private String al;
        private String plus;
        private Integer limit;
        private Integer offset;
        private String recommended;
        private String client_ctx;
        private Boolean show_grouped;
        private Boolean show_audio;

        CatalogListMarksQueryBuilder() {
        }

        @JsonProperty("sort")
        @SuppressWarnings({"SameParameterValue", "UnusedReturnValue"})
        public CatalogListMarksQueryBuilder sort(String sort) {
            this.sort = sort;
            return this;
        }

        @JsonProperty("cats")
        @SuppressWarnings({"SameParameterValue", "UnusedReturnValue"})
        public CatalogListMarksQueryBuilder cats(String cats) {
            this.cats = cats;
            return this;
        }

        @JsonProperty("tags")
        @SuppressWarnings({"SameParameterValue", "UnusedReturnValue"})
        public CatalogListMarksQueryBuilder tags(String tags) {
            this.tags = tags;
            return this;
        }

        @JsonProperty("genre")
        @SuppressWarnings({"SameParameterValue", "UnusedReturnValue"})
        public CatalogListMarksQueryBuilder genre(String genre) {
            this.genre = genre;
            return this;
        }

        @JsonProperty("genre_u")
        @SuppressWarnings({"SameParameterValue", "UnusedReturnValue"})
        public CatalogListMarksQueryBuilder genre_u(String genre_u) {
            this.genre_u = genre_u;
            return this;
        }

        @JsonProperty("country")
        @SuppressWarnings({"SameParameterValue", "UnusedReturnValue"})
        public CatalogListMarksQueryBuilder country(String country) {
            this.country = country;
            return this;
        }

        /**
         * from_year and till_year have independent setters, so either end of the year range may be
         * left null.
         */
        @JsonProperty("from_year")
        @SuppressWarnings({"SameParameterValue", "UnusedReturnValue"})
        public CatalogListMarksQueryBuilder from_year(String from_year) {
            this.from_year = from_year;
            return this;
        }

        @JsonProperty("till_year")
        @SuppressWarnings({"SameParameterValue", "UnusedReturnValue"})
        public CatalogListMarksQueryBuilder till_year(String till_year) {
            this.till_year = till_year;
            return this;
        }

        /**
         * s and sg are separate fields with separate setters, so both search phrases can be held
         * at once. The builder does not choose between them.
         */
        @JsonProperty("s")
        @SuppressWarnings({"SameParameterValue", "UnusedReturnValue"})
        public CatalogListMarksQueryBuilder s(String s) {
            this.s = s;
            return this;
        }

        @JsonProperty("sg")
        @SuppressWarnings({"SameParameterValue", "UnusedReturnValue"})
        public CatalogListMarksQueryBuilder sg(String sg) {
            this.sg = sg;
            return this;
        }

        /**
         * ff and al are plain independent strings; build() only copies them and combines nothing.
         */
        @JsonProperty("ff")
        @SuppressWarnings({"SameParameterValue", "UnusedReturnValue"})
        public CatalogListMarksQueryBuilder ff(String ff) {
            this.ff = ff;
            return this;
        }

        @JsonProperty("al")
        @SuppressWarnings({"SameParameterValue", "UnusedReturnValue"})
        public CatalogListMarksQueryBuilder al(String al) {
            this.al = al;
            return this;
        }

        @JsonProperty("plus")
        @SuppressWarnings({"SameParameterValue", "UnusedReturnValue"})
        public CatalogListMarksQueryBuilder plus(String plus) {
            this.plus = plus;
            return this;
        }

        @JsonProperty("limit")
        @SuppressWarnings({"SameParameterValue", "UnusedReturnValue"})
        public CatalogListMarksQueryBuilder limit(Integer limit) {
            this.limit = limit;
            return this;
        }

        @JsonProperty("offset")
        @SuppressWarnings({"SameParameterValue", "UnusedReturnValue"})
        public CatalogListMarksQueryBuilder offset(Integer offset) {
            this.offset = offset;
            return this;
        }

        @JsonProperty("recomended")
        @SuppressWarnings({"SameParameterValue", "UnusedReturnValue"})
        public CatalogListMarksQueryBuilder recommended(String recommended) {
            this.recommended = recommended;
            return this;
        }

        @JsonProperty("client_ctx")
        @SuppressWarnings({"SameParameterValue", "UnusedReturnValue"})
        public CatalogListMarksQueryBuilder client_ctx(String client_ctx) {
            this.client_ctx = client_ctx;
            return this;
        }

        @JsonProperty("show_grouped")
        @SuppressWarnings({"SameParameterValue", "UnusedReturnValue"})
        public CatalogListMarksQueryBuilder show_grouped(Boolean show_grouped) {
            this.show_grouped = show_grouped;
            return this;
        }

        /**
         * Passing null stores null, which is the same state as never calling this setter.
         */
        @JsonProperty("show_audio")
        @SuppressWarnings({"SameParameterValue", "UnusedReturnValue"})
        public CatalogListMarksQueryBuilder show_audio(Boolean show_audio) {
            this.show_audio = show_audio;
            return this;
        }

        /**
         * Returns a new query on each call and leaves the builder's state intact. One builder can
         * therefore produce several queries, for example by changing offset between build() calls.
         */
        public CatalogListMarksQuery build() {
            return new CatalogListMarksQuery(sort, cats, tags, genre, genre_u, country, from_year, till_year, s, sg, ff, al, plus, limit, offset, recommended, client_ctx, show_grouped, show_audio);
        }

        /**
         * Lists all nineteen builder fields in constructor order, nulls included.
         */
        public String toString() {
            return "CatalogListMarksQuery.CatalogListMarksQueryBuilder(sort=" + this.sort + ", cats=" + this.cats + ", tags=" + this.tags + ", genre=" + this.genre + ", genre_u=" + this.genre_u + ", country=" + this.country + ", from_year=" + this.from_year + ", till_year=" + this.till_year + ", s=" + this.s + ", sg=" + this.sg + ", ff=" + this.ff + ", al=" + this.al + ", plus=" + this.plus + ", limit=" + this.limit + ", offset=" + this.offset + ", recommended=" + this.recommended + ", client_ctx=" + this.client_ctx + ", show_grouped=" + this.show_grouped + ", show_audio=" + this.show_audio + ")";
        }
    }

    /**
     * One fixed path for every combination of parameters.
     */
    @Override
    public String getQueryUrl() {
        return URL;
    }
}

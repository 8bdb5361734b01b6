/*
 * Builds Retrofit calls for the wrapped TZApi, placing a shared immutable map of platform query
 * parameters first and, for localised content, the current three-letter language code last. The
 * constructor creates the map from one "plf"/"and" pair. After that, updatePlatformQuery can only
 * replace values of keys already in the map. getPlatform and getApplicationName read the map
 * case-insensitively and fall back to hard-coded defaults. The nested Filter, built through its
 * Builder, holds catalogue criteria as ready-made query strings, which getFilteredMovies unpacks
 * into separate arguments; Filter can also be parcelled in a fixed field order.
 */
package com.evrodor.android.tzapi;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.evrodor.android.tzapi.model.response.BalanceResponse;
import com.evrodor.android.tzapi.model.response.CheckRegistrationResponse;
import com.evrodor.android.tzapi.model.response.CommentsResponse;
import com.evrodor.android.tzapi.model.response.EpisodesResponse;
import com.evrodor.android.tzapi.model.response.ListFiltersResponse;
import com.evrodor.android.tzapi.model.response.ListTariffsResponse;
import com.evrodor.android.tzapi.model.response.MovieResponse;
import com.evrodor.android.tzapi.model.response.MovieUrlResponse;
import com.evrodor.android.tzapi.model.response.MoviesResponse;
import com.evrodor.android.tzapi.model.response.ProductsResponse;
import com.evrodor.android.tzapi.model.response.RatingResponse;
import com.evrodor.android.tzapi.model.response.SearchResponse;
import com.evrodor.android.tzapi.model.response.SeasonsResponse;
import com.evrodor.android.tzapi.model.response.SettingsResponse;
import com.evrodor.android.tzapi.model.response.StatusResponse;
import com.evrodor.android.tzapi.model.response.StatusResponse31;
import com.evrodor.android.tzapi.model.response.UserProgressResponse;
import com.evrodor.android.tzapi.model.response.UserResponse;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * Wraps {@link TZApi} and passes the platform query parameters ("plf", "apn", ...)
 * and, where needed, the current language to every call.
 */
public class TZApiPlatformAdapter {
    public static final String LOCALE_ISO3_LANG_RUS = "rus";
    public static final String LOCALE_ISO3_LANG_ENG = "eng";
    public static final String LOCALE_ISO1_LANG_RU = "ru";
    public static final String LOCALE_ISO1_LANG_EN = "en";
    /**
     * Starts as "rus"; setLanguage only ever switches it between the two three-letter constants
     * above.
     */
    private String lang = LOCALE_ISO3_LANG_RUS;
    private TZApi tzApi;
    /**
     * Always replaced by a newly built unmodifiable map and never changed in place, so a map
     * already passed to a call is not affected by later updates.
     */
    private Map<String, String> platformParams;

    public TZApiPlatformAdapter(TZApi api) {
        tzApi = api;
        // Seeds the map with a single pair; because the map is non-null from here on, every later
        // updatePlatformQuery call takes the update-only branch.
        updatePlatformQuery(Arrays.asList("plf", "and"));
    }

    /**
     * @param data flat list of key/value pairs; once set, only already present keys are updated.
     */
    public void updatePlatformQuery(List<String> data) {
        // A fresh map is built on every call rather than editing the current one, which keeps the
        // published map unmodified.
        Map<String, String> newPlatformParams = new HashMap<String, String>();
        // Only true before the first assignment, which within this class happens during
        // construction.
        if (platformParams == null) {
            // The list is read as key, value, key, value, so it must have an even length; an odd
            // length makes data.get(i + 1) throw IndexOutOfBoundsException.
            for (int i = 0; i < data.size(); i += 2) {
                // Pairs with a null value are skipped, e.g. ["plf","and","apn",null] yields just
                // {plf=and}.
                if (data.get(i + 1) != null) {
                    newPlatformParams.put(data.get(i), data.get(i + 1));
                }
            }
        } else {
            // Only keys already present are visited, so keys in data that are not in the current
            // map are dropped rather than added.
            for (String key : platformParams.keySet()) {
                boolean bUpdated = false;
                // Every pair is scanned, so if the same key appears twice with non-null values,
                // the later value wins.
                for (int i = 0; i < data.size(); i += 2) {
                    if (data.get(i + 1) != null) {
                        // The match ignores case and the existing spelling of the key is kept,
                        // e.g. current {plf=and} updated with ["PLF","x"] becomes {plf=x}.
                        if (key.equalsIgnoreCase(data.get(i))) {
                            bUpdated = true;
                            newPlatformParams.put(key, data.get(i + 1));
                        }
                    }
                }
                // A key with no matching non-null pair keeps its previous value.
                if (!bUpdated) {
                    newPlatformParams.put(key, platformParams.get(key));
                }
            }
        }
        platformParams = Collections.unmodifiableMap(newPlatformParams);
    }

    /**
     * Linear, case-insensitive lookup of "plf"; returns "and" when the key is absent.
     */
    public String getPlatform() {
        String platform = "and";
        for (String key : platformParams.keySet()) {
            if (key.equalsIgnoreCase("plf")) {
                platform = platformParams.get(key);
                break;
            }
        }
        return platform;

    }

    /**
     * Same lookup as getPlatform but for "apn", returning the hard-coded default name when the key
     * is absent.
     */
    public String getApplicationName() {
        String apn = "evrodor";
        for (String key : platformParams.keySet()) {
            if (key.equalsIgnoreCase("apn")) {
                apn = platformParams.get(key);
                break;
            }
        }
        return apn;
    }

    /**
     * Accepts two-letter codes in any case; any other value, including null, leaves the current
     * language unchanged.
     */
    public void setLanguage(final String lang) {
        if (LOCALE_ISO1_LANG_EN.equalsIgnoreCase(lang)) {
            this.lang = LOCALE_ISO3_LANG_ENG;
        } else if (LOCALE_ISO1_LANG_RU.equalsIgnoreCase(lang)) {
            this.lang = LOCALE_ISO3_LANG_RUS;
        }
    }

    /* USER PART OF THE API */

    public Call<StatusResponse> registerEmail(final String email, final String name, final String password, final String passwordRepeat) {
        return tzApi.registerEmail(platformParams, email, name, password, passwordRepeat);
    }

    public Call<StatusResponse31> registerByEmail(final String email, final String password, final String passwordRepeat, final String domainAlias) {
        return tzApi.registerByEmail(platformParams, email, password, passwordRepeat, domainAlias);
    }

    public Call<StatusResponse31> registerByPhone(final String phone, final String confirm_code) {
        return tzApi.registerByPhone(platformParams, phone, confirm_code);
    }

    public Call<StatusResponse31> send_confirmation_code(final String phone) {
        // The one-argument form sends null for both entity and prv.
        return tzApi.send_confirmation_code(platformParams, phone, null, null);
    }

    public Call<StatusResponse31> send_confirmation_code(final String phone, final String entity, final String prv) {
        return tzApi.send_confirmation_code(platformParams, phone, entity, prv);
    }

    public Call<CheckRegistrationResponse> check_phone(final String phone) {
        return tzApi.check_phone(platformParams, phone);
    }

    public Call<CheckRegistrationResponse> check_email(final String email) {
        return tzApi.check_email(platformParams, email);
    }

    public Call<StatusResponse31> authEmailPhone(final String nickname, final String password) {
        return tzApi.authEmailPhone(platformParams, nickname, password);
    }

    public Call<StatusResponse31> authRegisterByPhone(final String phone, final String confirm_code) {
        // The fourth argument is always the literal true here.
        return tzApi.authRegisterByPhone(platformParams, phone, confirm_code, true);
    }

    public Call<StatusResponse31> authRegisterUpdate(final String phone, final String confirm_code) {
        // Like authRegisterByPhone, passes the literal true as the final argument.
        return tzApi.authRegisterUpdate(platformParams, phone, confirm_code, true);
    }

    public Call<StatusResponse> authEmail(final String email, final String password) {
        return tzApi.authEmail(platformParams, email, password);
    }

    public Call<StatusResponse> authVK(final String token) {
        return tzApi.authVK(platformParams, token);
    }

    public Call<StatusResponse> authFacebook(final String token) {
        return tzApi.authFacebook(platformParams, token);
    }

    public Call<StatusResponse> authGoogle(final String token) {
        return tzApi.authGoogle(platformParams, token);
    }

    public Call<StatusResponse> authOdnoklassniki(final String token) {
        return tzApi.authOdnoklassniki(platformParams, token);
    }

    public Call<StatusResponse31> greetUser() {
        return tzApi.greet_user(platformParams);
    }

    public Call<StatusResponse> getNewUserSession(final String oldSessionId) {
        return tzApi.getNewUserSession(platformParams, oldSessionId);
    }

    public Call<StatusResponse> updatePassword(final String oldPassword, final String newPassword, final String newPasswordConfirmation) {
        return tzApi.updatePassword(platformParams, oldPassword, newPassword, newPasswordConfirmation);
    }

    public Call<StatusResponse31> recoverPassword(final String email) {
        return tzApi.recoverPassword(platformParams, email);
    }

    public Call<UserResponse> getUser() {
        return tzApi.getUser(platformParams);
    }

    public Call<StatusResponse> updateUser(
            final String name,
            final String birthday,
            final String city,
            final String gender,
            final Integer storeProgress,
            final Integer newsletter) {
        return tzApi.updateUser(platformParams, name, birthday, city, gender, storeProgress, newsletter);
    }

    public Call<BalanceResponse> getUserBalance() {
        return tzApi.getUserBalance(platformParams);
    }

    public Call<ProductsResponse> getUserProducts() {
        return tzApi.getUserProducts(platformParams);
    }

    public Call<StatusResponse> addUserFavorite(final Long movieId) {
        return tzApi.addUserFavorite(platformParams, movieId);
    }

    public Call<StatusResponse> removeUserFavorite(final Long movieId) {
        return tzApi.removeUserFavorite(platformParams, movieId);
    }

    public Call<MoviesResponse> getUserFavorites(final Integer offset, final Integer limit, final String tags_or) {
        // Appends the current language between limit and tags_or.
        return tzApi.getUserFavorites(platformParams, offset, limit, lang, tags_or);
    }

    public Call<StatusResponse> addUserHistory(final Long movieId) {
        return tzApi.addUserHistory(platformParams, movieId);
    }

    public Call<StatusResponse> logout() {
        return tzApi.logout(platformParams);
    }

    public Call<StatusResponse> purchaseTariff(final Long tariffId, final Long movieId, final Integer systemId) {
        return tzApi.purchaseTariff(platformParams, tariffId, movieId, systemId);
    }

    public Call<StatusResponse> postPayment(final String data, final String signature, final String storeName) {
        return tzApi.postPayment(platformParams, data, signature, storeName);
    }


    /* MOVIE PART OF THE API */

    public Call<SettingsResponse> getSettings() {
        // Logs at debug level each time a settings call is created.
        Log.d(TZNetworkManager.LOG_TAG, "api calls for settings");
        return tzApi.getSettings(platformParams);
    }

    public Call<MovieResponse> getMovie(final Long movieId) {
        return tzApi.getMovie(platformParams, movieId, lang);
    }

    public Call<RatingResponse> getUserMovieRating(final Long movieId) {
        return tzApi.getUserMovieRating(platformParams, movieId);
    }

    public Call<StatusResponse> postUserMovieRating(final Long movieId, final Integer rating) {
        return tzApi.postUserMovieRating(platformParams, movieId, rating);
    }

    public Call<MoviesResponse> getRelated(final Long movieId, final Integer limit, final Integer offset, final String tags_or) {
        // The interface takes limit before offset here, the reverse of the parameter order in
        // getFavorites and getPaidMovies.
        return tzApi.getRelated(platformParams, movieId, limit, offset, lang, tags_or);
    }

    public Call<MoviesResponse> getMovies(final String sort,
                                          final String tags,
                                          final String categories,
                                          final Integer context,
                                          final String recommended,
                                          final Integer offset,
                                          final Integer limit,
                                          final Integer free,
                                          final String tags_or) {
        // Delegates to getMoviesCompat, not getMovies; the filter-based query lives in
        // getFilteredMovies.
        return tzApi.getMoviesCompat(platformParams, sort, tags, categories, context, recommended, offset, limit, free, lang, tags_or);
    }

    public Call<ListFiltersResponse> getListFilters(final String types) {
        return tzApi.getListFilters(platformParams, types);
    }

    public Call<ListTariffsResponse> getListTariffs() {
        return tzApi.getListTariffs(platformParams);
    }

    public Call<MoviesResponse> getFilteredMovies(final Filter filter, final Integer offset, final Integer limit) {
        // limit and offset are unboxed by Integer.toString, so passing null for either throws
        // NullPointerException, as does a null filter. Note that limit is passed before offset.
        return tzApi.getMovies(
                platformParams,
                filter.sort(),
                filter.cats(),
                filter.tags(),
                filter.genre(),
                filter.country(),
                filter.from_year(),
                filter.till_year(),
                filter.s(),
                filter.sg(),
                filter.ff(),
                filter.al(),
                filter.plus(),
                Integer.toString(limit),
                Integer.toString(offset),
                filter.recommended(),
                filter.client_ctx(),
                lang);
    }

    public Call<MoviesResponse> getPaidMovies(final String sort,
                                              final String categories,
                                              final String filter,
                                              final Integer offset,
                                              final Integer limit,
                                              final String tags_or) {
        // Here offset comes before limit, unlike getRelated and getComments.
        return tzApi.getPaidMovies(platformParams, sort, categories, filter, offset, limit, lang, tags_or);
    }

    public Call<SearchResponse> searchMovies(final String query, final String tags_or) {
        return tzApi.searchMovies(platformParams, query, lang, tags_or);
    }


    /* COMMENT PART OF THE API */

    public Call<CommentsResponse> getComments(final Long topicId, final Integer limit, final Integer offset) {
        // Passes limit then offset, followed by the current language.
        return tzApi.getComments(platformParams, topicId, limit, offset, lang);
    }

    public Call<StatusResponse> postComment(final Long topicId, final String message, final Integer noSync) {
        return tzApi.postComment(platformParams, topicId, message, noSync, lang);
    }


    /* VIDEO PART OF THE API */

    public Call<SeasonsResponse> getSeasons(final Long movieId) {
        return tzApi.getSeasons(platformParams, movieId, lang);
    }

    public Call<EpisodesResponse> getEpisodes(final Long movieId) {
        // Requests episodes with null limit and offset.
        return tzApi.getEpisodes(platformParams, movieId, null, null, lang);
    }

    public Call<EpisodesResponse> getEpisodes(final Long movieId, final Integer limit, final Integer offset) {
        // Same call as the one-argument form but with explicit paging values.
        return tzApi.getEpisodes(platformParams, movieId, limit, offset, lang);
    }

    public Call<MovieResponse> getNextEpisode(final Long movieId) {
        return tzApi.getNextEpisode(platformParams, movieId);
    }

    public Call<MovieUrlResponse> getTrailerUrl(final Long movieId, final String failedServers) {
        return tzApi.getTrailerUrl(platformParams, movieId, failedServers);
    }

    public Call<MovieUrlResponse> getMovieUrl(final Long movieId, final String failedServers) {
        return tzApi.getMovieUrl(platformParams, movieId, failedServers);
    }

    public Call<UserProgressResponse> getUserProgress(Long movieId, String playbackContext, Long contextId) {
        return tzApi.getUserProgress(platformParams, movieId, playbackContext, contextId);
    }

    public Call<StatusResponse> postUserProgress(Long movieId, Integer position, String playbackContext, Long contextId) {
        return tzApi.postUserProgress(platformParams, movieId, position, playbackContext, contextId);
    }


    /**
     * Criteria for getFilteredMovies, stored as strings already in query form; a null field means
     * the criterion is not set.
     */
    public static class Filter implements Parcelable {
        /**
         * Required by Parcelable to recreate a Filter from a Parcel.
         */
        public static final Creator<Filter> CREATOR = new Creator<Filter>() {
            @Override
            public Filter createFromParcel(Parcel in) {
                return new Filter(in);
            }

            @Override
            public Filter[] newArray(int size) {
                return new Filter[size];
            }
        };
        private String sort;
        private String cats;
        private String tags;
        private String genre;
        private String country;
        private String from_year;
        private String till_year;
        private String s;
        private String sg;
        private String ff;
        private String al;
        private String plus;
        private String recommended;
        private String client_ctx;

        /**
         * Package-private, reached through Builder.build, and copies each builder field as it is.
         */
        Filter(Builder builder) {
            this.sort = builder.sort;
            this.cats = builder.cats;
            this.tags = builder.tags;
            this.genre = builder.genre;
            this.country = builder.country;
            this.from_year = builder.from_year;
            this.till_year = builder.till_year;
            this.s = builder.s;
            this.sg = builder.sg;
            this.ff = builder.ff;
            this.al = builder.al;
            this.plus = builder.plus;
            this.recommended = builder.recommended;
            this.client_ctx = builder.client_ctx;
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them; adding or reordering a
         * field requires changing both methods together.
         */
        public Filter(Parcel in) {
            this.sort = in.readString();
            this.cats = in.readString();
            this.tags = in.readString();
            this.genre = in.readString();
            this.country = in.readString();
            this.from_year = in.readString();
            this.till_year = in.readString();
            this.s = in.readString();
            this.sg = in.readString();
            this.ff = in.readString();
            this.al = in.readString();
            this.plus = in.readString();
            this.recommended = in.readString();
            this.client_ctx = in.readString();

        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so no content flags are reported.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order must match the Parcel constructor's read order.
            dest.writeString(this.sort);
            dest.writeString(this.cats);
            dest.writeString(this.tags);
            dest.writeString(this.genre);
            dest.writeString(this.country);
            dest.writeString(this.from_year);
            dest.writeString(this.till_year);
            dest.writeString(this.s);
            dest.writeString(this.sg);
            dest.writeString(this.ff);
            dest.writeString(this.al);
            dest.writeString(this.plus);
            dest.writeString(this.recommended);
            dest.writeString(this.client_ctx);
        }

        public String sort() {
            return sort;
        }

        public String cats() {
            return cats;
        }

        public String tags() {
            return tags;
        }

        public String genre() {
            return genre;
        }

        public String country() {
            return country;
        }

        public String from_year() {
            return from_year;
        }

        public String till_year() {
            return till_year;
        }

        public String ff() {
            return ff;
        }

        public String al() {
            return al;
        }

        public String s() {
            return s;
        }

        public String sg() {
            return sg;
        }

        public String plus() {
            return plus;
        }

        public String recommended() {
            return recommended;
        }

        public String client_ctx() {
            return client_ctx;
        }

        /**
         * Merges a builder into this filter: non-null builder fields overwrite, null ones keep the
         * current value. A field can therefore never be cleared back to null this way, though an
         * empty string from setCats() with no arguments does overwrite.
         */
        public void update(Builder builder) {
            this.sort = updateString(this.sort, builder.sort);
            this.cats = updateString(this.cats, builder.cats);
            this.tags = updateString(this.tags, builder.tags);
            this.genre = updateString(this.genre, builder.genre);
            this.country = updateString(this.country, builder.country);
            this.from_year = updateString(this.from_year, builder.from_year);
            this.till_year = updateString(this.till_year, builder.till_year);
            this.s = updateString(this.s, builder.s);
            this.sg = updateString(this.sg, builder.sg);
            this.ff = updateString(this.ff, builder.ff);
            this.al = updateString(this.al, builder.al);
            this.plus = updateString(this.plus, builder.plus);
            this.recommended = updateString(this.recommended, builder.recommended);
            this.client_ctx = updateString(this.client_ctx, builder.client_ctx);
        }

        /**
         * Returns the new value unless it is null, in which case the old value is kept.
         */
        private String updateString(String str, String updateString) {
            return (updateString != null) ? updateString : str;
        }

        /**
         * Each call returns a new Builder with every field null.
         */
        public static Builder getBuilder() {
            Builder builder = new Builder();
            return builder;
        }

        public enum SORT {
            RATE,
            RATE_REV,
            LAST,
            LAST_REV,
            VIEW,
            VIEW_REV,
            NAME,
            NAME_REV,
            RAND;

            /**
             * Lowercases the constant name with Locale.ROOT so the result does not depend on the
             * device locale, e.g. RATE_REV gives "rate_rev".
             */
            public String getValue() {
                return toString().toLowerCase(java.util.Locale.ROOT);
            }
        }

        public enum PLUS {
            PAID_ONLY,
            FREE_ONLY,
            ALL;

            public String getValue() {
                // ALL maps to "0", PAID_ONLY to "1" and FREE_ONLY to "2".
                return (this == ALL) ? "0" : (this == PAID_ONLY) ? "1" : "2";
            }
        }

        public enum RECOMMENDED {
            SHOW_RECOMMENDED,
            SHOW_ALL;

            public String getValue() {
                // SHOW_RECOMMENDED maps to "yes" and SHOW_ALL to "no".
                return (this == SHOW_RECOMMENDED) ? "yes" : "no";
            }
        }

        /**
         * Collects criteria field by field; anything not set stays null and is left out of the
         * built Filter or ignored by update.
         */
        public static final class Builder {
            private String sort;
            private String cats;
            private String tags;
            private String genre;
            private String country;
            private String from_year;
            private String till_year;
            private String s;
            private String sg;
            private String ff;
            private String al;
            private String plus;
            private String recommended;
            private String client_ctx;

            /**
             * Joins the values with commas, e.g. ("3","7") gives "3,7" and a single value is
             * returned as is. Null or empty varargs give "" rather than null, so the field still
             * counts as set.
             */
            private String buildIdQueueString(String... values) {
                String idQueueString = "";
                if (values != null && values.length > 0) {
                    StringBuilder idQueue = new StringBuilder();
                    for (int i = 0; i < values.length; i++) {
                        if (i > 0) {
                            idQueue.append(",");
                        }
                        idQueue.append(values[i]);
                    }
                    idQueueString = idQueue.toString();
                }
                return idQueueString;
            }

            public Builder setSort(final SORT sort) {
                // sort must be non-null because getValue is called on it directly.
                this.sort = sort.getValue();
                return this;
            }

            public Builder setCats(final String... cats) {
                this.cats = buildIdQueueString(cats);
                return this;
            }

            public Builder setTags(final String... tags) {
                this.tags = buildIdQueueString(tags);
                return this;
            }

            public Builder setGenre(final String... genres) {
                this.genre = buildIdQueueString(genres);
                return this;
            }

            public Builder setCountry(final String... countries) {
                this.country = buildIdQueueString(countries);
                return this;
            }

            /**
             * Only a string of exactly four characters is accepted; anything else, including null,
             * is ignored and the previous value stays. The characters are not checked to be
             * digits.
             */
            public Builder setFromYear(String fromYear) {
                if (fromYear != null) {
                    if (fromYear.length() == 4) {
                        this.from_year = fromYear;
                    }
                }
                return this;
            }

            public Builder setTillYear(String tillYear) {
                if (tillYear != null) {
                    if (tillYear.length() == 4) {
                        this.till_year = tillYear;
                    }
                }
                return this;
            }

            /**
             * Null or empty input is ignored and leaves any earlier value in place.
             */
            public Builder setSearchResultIndex(String s) {
                if (s != null) {
                    if (s.length() > 0) {
                        this.s = s;
                    }
                }
                return this;
            }

            /**
             * Both values must be non-empty; otherwise neither s nor sg is changed.
             */
            public Builder setSearchResultGroupIndex(String s, String sg) {
                if (s != null &&
                        s.length() > 0 &&
                        sg != null &&
                        sg.length() > 0) {
                    this.s = s;
                    this.sg = sg;
                }
                return this;
            }

            /**
             * Always sets ff to "1" together with the age as a decimal string, e.g. 16 gives al =
             * "16".
             */
            public Builder setAgeLimit(int userAge) {
                this.ff = "1";
                this.al = Integer.toString(userAge);
                return this;
            }

            public Builder setPlus(PLUS plus) {
                // A null argument falls back to ALL, which stores "0".
                this.plus = (plus != null) ?
                        plus.getValue() :
                        PLUS.ALL.getValue();
                return this;
            }

            public Builder setRecommended(RECOMMENDED recommended) {
                // A null argument falls back to SHOW_ALL, which stores "no".
                this.recommended = (recommended != null) ?
                        recommended.getValue() :
                        RECOMMENDED.SHOW_ALL.getValue();
                return this;
            }

            public Builder setClientContext(int clientContext) {
                this.client_ctx = Integer.toString(clientContext);
                return this;
            }

            public Filter build() {
                // The Filter copies the current field values, so changing this builder afterwards
                // does not change filters it has already built.
                Filter filter = new Filter(this);
                return filter;
            }

            /**
             * Applies this builder's non-null fields to an existing filter through Filter.update.
             */
            public void update(Filter filter) {
                filter.update(this);
            }

        }
    }

}

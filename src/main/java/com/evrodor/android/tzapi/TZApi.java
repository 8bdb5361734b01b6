package com.evrodor.android.tzapi;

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

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface TZApi {

    /**
     * Авторизация через Email
     */
    @FormUrlEncoded
    @POST("/api/3.0/user/login")
    Call<StatusResponse> authEmail(@QueryMap Map<String, String> options,
                                   @Field("email") String email,
                                   @Field("password") String password);

    /**
     * Авторизация через Email или телефон
     */
    @FormUrlEncoded
    @POST("/api/3.1/user/login")
    Call<StatusResponse31> authEmailPhone(@QueryMap Map<String, String> options,
                                          @Field("nickname") String nickname,
                                          @Field("password") String password);


    /**
     * Регистрация или авторизация по телефону с помощью кода подтверждения
     */
    @FormUrlEncoded
    @POST("/api/3.1/user_register_auth/by_phone")
    Call<StatusResponse31> authRegisterByPhone(@QueryMap Map<String, String> options,
                                               @Field("phone") String phone,
                                               @Field("confirm_code") String confirm_code,
                                               @Field("start_session") Boolean start_session);

    /**
     * Авторизация через Facebook
     */
    @GET("/api/3.0/oauth2/auth_fb_at")
    Call<StatusResponse> authFacebook(@QueryMap Map<String, String> options,
                                      @Query("access_token") String token);

    /**
     * Авторизация через Google
     */
    @GET("/api/3.0/oauth2/auth_gp_atid")
    Call<StatusResponse> authGoogle(@QueryMap Map<String, String> options,
                                    @Query("id_token") String token);

    /**
     * Авторизация через Одноклассники
     */

    @GET("/api/3.0/oauth2/auth_odkl_at")
    Call<StatusResponse> authOdnoklassniki(@QueryMap Map<String, String> options,
                                           @Query("access_token") String token);

    /**
     * Регистрация по email и паролю
     */
    @FormUrlEncoded
    @POST("/api/3.0/user/register")
    Call<StatusResponse> registerEmail(@QueryMap Map<String, String> options,
                                       @Field("email") String email,
                                       @Field("name") String name,
                                       @Field("password1") String password1,
                                       @Field("password2") String password2);

    /**
     * Авторизация через ВКонтакте
     */
    @GET("/api/3.0/oauth2/auth_vk_at")
    Call<StatusResponse> authVK(@QueryMap Map<String, String> options,
                                @Query("access_token") String token);

    /**
     * Выход из учетной записи пользователя
     */
    @POST("/api/3.0/user/logout")
    Call<StatusResponse> logout(@QueryMap Map<String, String> options);


    /**
     * Возвращает объект пользователя
     */
    @GET("/api/3.0/user/get_info")
    Call<UserResponse> getUser(@QueryMap Map<String, String> options);

    /**
     * Обновить данные пользователя
     */
    @FormUrlEncoded
    @POST("/api/3.0/user/update")
    Call<StatusResponse> updateUser(@QueryMap Map<String, String> options,
                                    @Field("name") String name,
                                    @Field("birthday") String birthday,
                                    @Field("city") String city,
                                    @Field("gender") String gender,
                                    @Field("store_progress") Integer store_progress,
                                    @Field("subscribe") Integer subscribe);

    /**
     * Обновить пароль
     */
    @FormUrlEncoded
    @POST("/api/3.0/user/update_password")
    Call<StatusResponse> updatePassword(@QueryMap Map<String, String> options,
                                        @Field("password") String password,
                                        @Field("password1") String password1,
                                        @Field("password2") String password2);

    /**
     * Получить прогресс просмотра видео пользователем
     */
    @GET("/api/3.0/user/progress")
    Call<UserProgressResponse> getUserProgress(@QueryMap Map<String, String> options,
                                               @Query("cid") Long cid,
                                               @Query("ctx") String ctx,
                                               @Query("ctxid") Long ctxid);


    /**
     * Сохранить прогресс просмотра видео пользователем
     */
    @FormUrlEncoded
    @POST("/api/3.0/user/progress_add")
    Call<StatusResponse> postUserProgress(@QueryMap Map<String, String> options,
                                          @Field("cid") Long cid,
                                          @Field("position") Integer position,
                                          @Field("ctx") String ctx,
                                          @Field("ctxid") Long ctxid);

    /**
     * Поставить фильму оценку
     */
    @FormUrlEncoded
    @POST("/api/3.0/video/rate")
    Call<StatusResponse> postUserMovieRating(@QueryMap Map<String, String> options,
                                             @Field("cid") Long cid,
                                             @Field("rating") Integer rating);

    /**
     * Получить оценку фильма для пользователя
     */
    @GET("/api/3.0/video/video_personal")
    Call<RatingResponse> getUserMovieRating(@QueryMap Map<String, String> options,
                                            @Query("cid") Long cid);

    /**
     * Список избранных видео пользователя
     */
    @GET("/api/3.0/user/favorites?show_hidden_tariffs=1")
    Call<MoviesResponse> getUserFavorites(@QueryMap Map<String, String> options,
                                          @Query("offset") Integer offset,
                                          @Query("limit") Integer limit,
                                          @Query("lang") String lang,
                                          @Query("tags_or") String phone);

    /**
     * Добавить видео в избранное для авторизованного пользователя
     */
    @FormUrlEncoded
    @POST("/api/3.0/user/favorites_add")
    Call<StatusResponse> addUserFavorite(@QueryMap Map<String, String> options,
                                         @Field("id") Long id);

    /**
     * Удалить видео из избранного для авторизованного пользователя
     */
    @FormUrlEncoded
    @POST("/api/3.0/user/favorites_rem")
    Call<StatusResponse> removeUserFavorite(@QueryMap Map<String, String> options,
                                            @Field("id") Long id);

    /**
     * Добавить видео в историю просмотров
     */
    @FormUrlEncoded
    @POST("/api/3.0/user/history_add")
    Call<StatusResponse> addUserHistory(@QueryMap Map<String, String> options,
                                        @Field("id") Long id);


/*
    API - MOVIES
 */

    /**
     * Список медиа с учетом фильтрации и сортировки
     */
    @GET("/api/3.0/catalog/get?show_hidden_tariffs=1")
    Call<MoviesResponse> getMovies(@QueryMap Map<String, String> options,
                                   @Query("sort") String sort,
                                   @Query("cats") String cats,
                                   @Query("tags") String tags,
                                   @Query("genre") String genre,
                                   @Query("country") String country,
                                   @Query("from_year") String fromYear,
                                   @Query("till_year") String tillYear,
                                   @Query("s") String search,
                                   @Query("sg") String sg,
                                   @Query("ff") String ff,
                                   @Query("al") String al,
                                   @Query("plus") String plus,
                                   @Query("limit") String limit,
                                   @Query("offset") String offset,
                                   @Query("recommended") String recommended,
                                   @Query("client_ctx") String client_ctx,
                                   @Query("lang") String lang);


    /**
     * Список медиа с прежним набором параметров
     */
    @GET("/api/3.0/catalog/get?show_hidden_tariffs=1")
    Call<MoviesResponse> getMoviesCompat(@QueryMap Map<String, String> options,
                                         @Query("sort") String sort,
                                         @Query("tags") String tags,
                                         @Query("cats") String cats,
                                         @Query("client_ctx") Integer ctx,
                                         @Query("recommended") String recommended,
                                         @Query("offset") Integer offset,
                                         @Query("limit") Integer limit,
                                         @Query("plus") Integer plus,
                                         @Query("lang") String lang,
                                         @Query("tags_or") String phone);

    /**
     * Загрузка списка покупаемых видео.
     */
    @GET("/api/3.0/catalog/paid_videos")
    Call<MoviesResponse> getPaidMovies(@QueryMap Map<String, String> options,
                                       @Query("sort") String sort,
                                       @Query("cats") String cats,
                                       @Query("filter_pay") String filterPay,
                                       @Query("offset") Integer offset,
                                       @Query("limit") Integer limit,
                                       @Query("lang") String lang,
                                       @Query("tags_or") String phone);

    /**
     * Возвращает объекты подборок, которые пользователь купил
     */
    @GET("/api/3.0/sets/get_user_products?show_hidden_tariffs=1")
    Call<ProductsResponse> getUserProducts(@QueryMap Map<String, String> options);

    /**
     * Загрузка дочерних видео: видео из подборки
     */
    @GET("/api/3.0/video/get_childs?show_hidden_tariffs=1")
    Call<EpisodesResponse> getEpisodes(@QueryMap Map<String, String> options,
                                       @Query("cid") Long cid,
                                       @Query("limit") Integer limit,
                                       @Query("offset") Integer offset,
                                       @Query("lang") String lang);

    /**
     * Получение информации об объекте (фильм, подборка)
     */
    @GET("/api/3.0/video/get_info?show_hidden_tariffs=1")
    Call<MovieResponse> getMovie(@QueryMap Map<String, String> options,
                                 @Query("cid") Long cid,
                                 @Query("lang") String lang);

    /**
     * Возвращает ссылку на искомый образ.
     */
    @GET("/api/3.0/video/url?media=apple")
    Call<MovieUrlResponse> getMovieUrl(@QueryMap Map<String, String> options,
                                       @Query("cid") Long cid,
                                       @Query("ft") String ft);

    /**
     * Возвращает ссылку на трейлер
     */
    @GET("/api/3.0/video/trailer_url?media=apple")
    Call<MovieUrlResponse> getTrailerUrl(@QueryMap Map<String, String> options,
                                         @Query("cid") Long cid,
                                         @Query("ft") String ft);

    /**
     * Загрузка сезонов объекта
     */
    @GET("/api/3.0/video/get_seasons?show_hidden_tariffs=1")
    Call<SeasonsResponse> getSeasons(@QueryMap Map<String, String> options,
                                     @Query("cid") Long cid,
                                     @Query("lang") String lang);

    /**
     * Похожие видео
     */
    @GET("/api/3.0/video/related?show_hidden_tariffs=1")
    Call<MoviesResponse> getRelated(@QueryMap Map<String, String> options,
                                    @Query("cid") Long cid,
                                    @Query("limit") Integer limit,
                                    @Query("offset") Integer offset,
                                    @Query("lang") String lang,
                                    @Query("tags_or") String tagsOr);

    /**
     * Следующий эпизод, если доступен
     */
    @GET("/api/3.0/video/video_next")
    Call<MovieResponse> getNextEpisode(@QueryMap Map<String, String> options,
                                       @Query("cid") Long cid);

    /**
     * Список тарифов
     */
    @GET("/api/3.0/catalog/list_tariffs")
    Call<ListTariffsResponse> getListTariffs(@QueryMap Map<String, String> options);

    /**
     * Покупка тарифа
     */
    @FormUrlEncoded
    @POST("/api/3.0/payment/start")
    Call<StatusResponse> purchaseTariff(@QueryMap Map<String, String> options,
                                        @Field("tariff__id") Long tariff_id,
                                        @Field("clip_id") Long clip_id,
                                        @Field("payment_system__id") Integer payment_system__id);


    /**
     * Возвращает список доступных значений фильтров
     */
    @GET("/api/3.0/catalog/list_filters")
    Call<ListFiltersResponse> getListFilters(@QueryMap Map<String, String> options,
                                             @Query("type") String type);

    /**
     * Получение список комментариев объекта
     */
    @GET("/api/3.0/topic/comments")
    Call<CommentsResponse> getComments(@QueryMap Map<String, String> options,
                                       @Query("tid") Long tid,
                                       @Query("limit") Integer limit,
                                       @Query("offset") Integer offset,
                                       @Query("lang") String lang);

    /**
     * Добавить комментарий к объекту для авторизованного пользователя
     */
    @FormUrlEncoded
    @POST("/api/3.0/topic/comments_add")
    Call<StatusResponse> postComment(@QueryMap Map<String, String> options,
                                     @Field("tid") Long tid,
                                     @Field("body") String body,
                                     @Field("nosync") Integer nosync,
                                     @Query("lang") String lang);

    /**
     * Получение сессии пользователя
     */
    @GET("/api/3.0/user/fork_session")
    Call<StatusResponse> getNewUserSession(@QueryMap Map<String, String> options,
                                           @Query("session_id") String session_id);

    /**
     * Поиск видео
     */
    @GET("/api/3.0/search/split?show_hidden_tariffs=1")
    Call<SearchResponse> searchMovies(@QueryMap Map<String, String> options,
                                      @Query("query") String query,
                                      @Query("lang") String lang,
                                      @Query("tags_or") String tagsOr);

    /**
     * Приветствие пользователя (3.1)
     */
    @GET("/api/3.1/greeting/welcome")
    Call<StatusResponse31> greet_user(@QueryMap Map<String, String> options);

    /**
     * Проверяет почту
     */
    @GET("/api/3.1/user_register/check_email")
    Call<CheckRegistrationResponse> check_email(@QueryMap Map<String, String> options,
                                                @Query("email") String email);

    /**
     * Проверяет номер телефона
     */
    @GET("/api/3.1/user_register/check_phone")
    Call<CheckRegistrationResponse> check_phone(@QueryMap Map<String, String> options,
                                                @Query("phone") String phone);

    /**
     * Возвращает баланс пользователя (3.1)
     */
    @GET("api/3.1/payment/2.0/wallet_status")
    Call<BalanceResponse> getUserBalance(@QueryMap Map<String, String> options);

    /**
     * Регистрация пользователя
     */
    @FormUrlEncoded
    @POST("/api/3.1/user_register/by_email")
    Call<StatusResponse31> registerByEmail(@QueryMap Map<String, String> options,
                                           @Field("email") String email,
                                           @Field("password") String password,
                                           @Field("confirm_password") String confirmPassword,
                                           @Field("domain_alias") String domain_alias);

    /**
     * Регистрация пользователя по номеру телефона
     */
    @FormUrlEncoded
    @POST("/api/3.1/user_register/by_phone")
    Call<StatusResponse31> registerByPhone(@QueryMap Map<String, String> options,
                                           @Field("phone") String phone,
                                           @Field("confirm_code") String confirmCode);

    /**
     * Восстановление пароля.
     */
    @FormUrlEncoded
    @POST("/api/3.1/user/recover_pass")
    Call<StatusResponse31> recoverPassword(@QueryMap Map<String, String> options,
                                           @Field("email") String email);



    /**
     * Posts the three given strings as the form fields data, signature and store_name to the 3.0
     * payment receipt path and parses a StatusResponse. A null argument drops its field from the
     * body, and the options map still goes in the query string.
     */
    @FormUrlEncoded
    @POST("/api/3.0/payment/receive_receipt")
    Call<StatusResponse> postPayment(@QueryMap Map<String, String> options,
                                     @Field("data") String data,
                                     @Field("signature") String signature,
                                     @Field("store_name") String storeName);

    /**
     * Настройки сервиса
     */
    @GET("api/3.0/service/get_settings")
    Call<SettingsResponse> getSettings(@QueryMap Map<String, String> options);

    /**
     * Posts phone, entity and prv as form fields to the 3.1 SMS confirm-code path, parsed as a
     * StatusResponse31. The confirm_code form fields of authRegisterByPhone, registerByPhone and
     * authRegisterUpdate are the fields in this interface that carry such a code.
     */
    @FormUrlEncoded
    @POST("/api/3.1/sms/send_confirm_code")
    Call<StatusResponse31> send_confirmation_code(@QueryMap Map<String, String> options,
                                                  @Field("phone") String phone,
                                                  @Field("entity") String entity,
                                                  @Field("prv") String prv);

    /**
     * Takes the same three form fields as authRegisterByPhone but posts them to a separate 3.1
     * path. The Boolean start_session is written in its string form, true or false, and a null
     * leaves it out.
     */
    @FormUrlEncoded
    @POST("/api/3.1/user_register_update/by_phone")
    Call<StatusResponse31> authRegisterUpdate(@QueryMap Map<String, String> options,
                                              @Field("phone") String phone,
                                              @Field("confirm_code") String confirm_code,
                                              @Field("start_session") Boolean start_session);

}

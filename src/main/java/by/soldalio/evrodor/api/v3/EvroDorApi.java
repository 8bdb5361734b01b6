/*
 * Declares the service's HTTP endpoints as Retrofit calls, each returning a Call that the caller
 * runs or queues with a callback. Video info, login, session fork, token registration and
 * fake-user registration send no cookie; the URL, promo, campaign, product, comment and payment
 * calls need the auth cookie. Replies are parsed into the pojo types, and most of them carry a
 * status to compare with STATUS_OK.
 */
package by.soldalio.evrodor.api.v3;

import by.soldalio.evrodor.api.v3.pojo.ApplyPromoCodeResponse;
import by.soldalio.evrodor.api.v3.pojo.BaseApiResponse;
import by.soldalio.evrodor.api.v3.pojo.MovieUrlResponse;
import by.soldalio.evrodor.api.v3.pojo.ResultApiResponse;
import by.soldalio.evrodor.api.v3.pojo.SingleVideoApiResponse;
import by.soldalio.evrodor.api.v3.pojo.UserInfoApiResponse;
import by.soldalio.evrodor.api.v3.pojo.UserLoginApiResponse;

import retrofit.Call;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * Retrofit service interface. The paths start with "/", so they resolve against the host of the
 * base URL. Methods taking a Cookie header expect the string built by
 * EvroDorApiAdapter.getAuthCookie or getAuthOrFakeCookie.
 */
public interface EvroDorApi {

    @GET("/api/3.0/video/get_info?plf=and")
    Call<SingleVideoApiResponse> getVideoData(@Query("cid") String clipId);

    /**
     * The fixed media and plf values in the path are merged with the cid and ft query parameters.
     * Here the clip id is a Long, while getVideoData takes it as a String.
     */
    @GET("/api/3.0/video/url?plf=and&media=apple")
    Call<MovieUrlResponse> getMovieUrl(@Header("Cookie") String cookies, @Query("cid") Long clipId, @Query("ft") String format);

    /**
     * API status
     */
    int STATUS_OK = 0;

    @GET("/api/3.0/user/login?plf=and")
    Call<UserLoginApiResponse> loginUser(@Query("user_id") String UDID);

    @GET("/api/3.0/user/fork_session?plf=and")
    Call<BaseApiResponse> getNewSession(@Query("session_id") String session_id);

    /**
     * Uses the 3.1 path, and its reply type carries a single error object instead of a list, so
     * read getResult when getStatus equals STATUS_OK and read getError otherwise.
     */
    @GET("/api/3.1/promo/apply_code?plf=and")
    Call<ApplyPromoCodeResponse> applyPromoCode(@Header("Cookie") String authCookie, @Query("code") String code);

    @GET("/api/3.1/acampaign/get?plf=and")
    Call<ResultApiResponse> getAdCampaign(@Header("Cookie") String authCookie);

    @GET("/api/3.0/sets/get_user_products?plf=and&show_hidden_tariffs=1")
    Call<ResultApiResponse> getUserProducts(@Header("Cookie") String authCookie);

    @GET("/api/3.1/acampaign/hit?plf=and")
    Call<BaseApiResponse> registerAdCampaignHit(@Header("Cookie") String authCookie, @Query("id") String campaignId);

    /**
     * Unlike most calls here, this is a form-encoded POST and its path has no plf flag. The clip
     * id is sent as the tid field.
     */
    @FormUrlEncoded
    @POST("/api/3.0/topic/comments_add")
    Call<BaseApiResponse> addComment(@Header("Cookie") String authCookie,
                                             @Field("tid") Long clipId,
                                             @Field("body") String body,
                                             @Field("parent_message_id") Long parentId);

    @FormUrlEncoded
    @POST("/api/3.0/user/register?plf=and")
    Call<UserInfoApiResponse> registerFakeUser(@Field("fake") String fake);

    @GET("/api/3.0/user/register_token?plf=and")
    Call<BaseApiResponse> registerGCMToken(@Query("token") String gcmToken);

    @FormUrlEncoded
    @POST("/api/3.0/payment/receive_receipt")
    Call<BaseApiResponse> postPayment(@Header("Cookie") String authCookie,
                                      @Field("data") String data,
                                      @Field("signature") String signature);
}

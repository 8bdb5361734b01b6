/*
 * Builds one Retrofit instance and one EvroDorApi service on first use and hands the same objects
 * to every later caller. Retrofit is bound to the HTTPS host through getApiServerUrl and uses Gson
 * to parse replies into the pojo types. The cookie helpers read a stored user id and session id
 * from ParamSetting and fall back to the fake-user pair when neither is stored. The conversion
 * methods copy a VideoData reply into the MovieInfo model field by field.
 */
package by.soldalio.evrodor.api.v3;

import android.content.Context;

import by.soldalio.evrodor.api.v3.pojo.video.Info;
import by.soldalio.evrodor.api.v3.pojo.video.Tariff;
import by.soldalio.evrodor.api.v3.pojo.video.VideoData;
import by.soldalio.evrodor.service.net.model.video.list.MovieInfo;
import by.soldalio.evrodor.util.ParamSetting;

import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

public class EvroDorApiAdapter {

    //Consts part
    public static final boolean SWITCH_TO_TESTING_SERVER = false;
    private static final String API = "http://api.evrodor.ru";
    private static final String API_TEST = "http://and.evrodor.ru";
    private static final String SECURE_API = "https://api.evrodor.ru";


    /**
     * Both fields are created lazily by getAdapter and getApi and then kept. Because api is built
     * from adapter, the base URL and timeouts set there apply to every call.
     */
    private static Retrofit adapter;
    private static EvroDorApi api;

    private static Retrofit getAdapter() {
        if (adapter == null) {
            OkHttpClient client = new OkHttpClient();
            // The limits are two seconds to connect and four to read. With retry turned off, a
            // failed connection reaches the caller's onFailure and OkHttp does not try it again.
            client.setConnectTimeout(2, TimeUnit.SECONDS);
            client.setReadTimeout(4, TimeUnit.SECONDS);
            client.setRetryOnConnectionFailure(false);
            adapter = new Retrofit.Builder()
                    .baseUrl(getApiServerUrl())
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(new Gson()))
                    .build();
        }

        return adapter;
    }

    /**
     * This is read only once, because the adapter is cached after its first build.
     */
    private static String getApiServerUrl() {
        return SECURE_API;
    }

    public static EvroDorApi getApi() {
        if (api == null) {
            api = getAdapter().create(EvroDorApi.class);
        }

        return api;
    }

    /**
     * Calls loadCookiesSetting before each read. If getUserId or getVLogSsId returns null, string
     * concatenation inserts the text null. With both null, the result is the exact string that
     * getAuthOrFakeCookie checks for.
     */
    public static String getAuthCookie(Context context) {
        ParamSetting paramSetting = ParamSetting.getInstance(context);
        paramSetting.loadCookiesSetting();
        return "userid=" + paramSetting.getUserId() + "; vlog-ssid=" + paramSetting.getVLogSsId();
    }

    /**
     * Same format as getAuthCookie, but it reads the fake user's id and session after calling
     * loadFakeCookieSetting.
     */
    public static String getFakeAuthCookie(Context context) {
        ParamSetting paramSetting = ParamSetting.getInstance(context);
        paramSetting.loadFakeCookieSetting();
        return "userid=" + paramSetting.getFakeUserId() + "; vlog-ssid=" + paramSetting.getFakeVLogSsId();
    }

    /**
     * Copy video data API response fields to model fields of {@link MovieInfo} class.
     */
    public static MovieInfo convertVideoDataToMovieInfo(VideoData videoData) {
        // Scalar fields are copied as they are. The seven mark lists and the tariff list are
        // rebuilt element by element into the model's own Info and Tariff types.
        MovieInfo movieInfo = new MovieInfo();
        movieInfo.setClipId(videoData.getClipId());
        movieInfo.setClipParentNodeId(videoData.getClipParentNodeId());
        movieInfo.setClipName(videoData.getClipName());
        movieInfo.setClipDescription(videoData.getClipDescription());
        movieInfo.setClipGeoLimit(videoData.getClipGeoLimit());
        movieInfo.setClipPosition(videoData.getClipPosition());
        movieInfo.setClipDuration(videoData.getClipDuration());
        movieInfo.setClipRates(videoData.getClipRates());
        movieInfo.setClipRatesum(videoData.getClipRatesum());
        movieInfo.setClipRating(videoData.getClipRating());
        movieInfo.setAgeLimit(videoData.getAgeLimit());
        movieInfo.setClipSeasonName(videoData.getClipSeasonName());
        movieInfo.setClipSeasonNumber(videoData.getClipSeasonNumber());
        movieInfo.setClipSeoAlias(videoData.getClipSeoAlias());
        movieInfo.setClipSetName(videoData.getClipSetName());
        movieInfo.setClipSpecialName(videoData.getClipSpecialName());
        movieInfo.setClipTopic(videoData.getClipTopic());
        movieInfo.setClipTrailerUrl(videoData.getClipTrailerUrl());
        movieInfo.setClipTypeId(videoData.getClipTypeId());
        movieInfo.setClipTypesType(videoData.getClipTypesType());
        movieInfo.setClipViews(videoData.getClipViews());
        movieInfo.setUrl(videoData.getUrl());
        movieInfo.setRequiresSubscription(videoData.getRequiresSubscription());

        // Each getter must return a non-null list, because getInfoArrayList iterates its input
        // directly. An empty list becomes an empty model list.
        movieInfo.setActors(getInfoArrayList(videoData.getActors()));
        movieInfo.setCategories(getInfoArrayList(videoData.getCategories()));
        movieInfo.setCountries(getInfoArrayList(videoData.getCountries()));
        movieInfo.setDirectors(getInfoArrayList(videoData.getDirectors()));
        movieInfo.setGenres(getInfoArrayList(videoData.getGenres()));
        movieInfo.setTags(getInfoArrayList(videoData.getTags()));
        movieInfo.setYears(getInfoArrayList(videoData.getYears()));

        movieInfo.setTariffs(getTariffArrayList(videoData.getTariffs()));
        movieInfo.setDownloadable(videoData.getDownloadable());

        return movieInfo;
    }

    /**
     * Copy {@link Info} list to another model {@link by.soldalio.evrodor.service.net.model.video.list.Info} list.
     */
    private static List<by.soldalio.evrodor.service.net.model.video.list.Info> getInfoArrayList(List<Info> input) {
        // Output order matches input order, and the id, name, seo alias and type fill the mark
        // fields. A null input throws NullPointerException from the for-each loop.
        List<by.soldalio.evrodor.service.net.model.video.list.Info> infoArrayList = new ArrayList<>();
        for (Info inputInfo : input) {
            by.soldalio.evrodor.service.net.model.video.list.Info info = new by.soldalio.evrodor.service.net.model.video.list.Info();
            info.setMarkId(inputInfo.getId());
            info.setMarkName(inputInfo.getName());
            info.setMarkSeoAlias(inputInfo.getSeoAlias());
            info.setMarkTypeType(inputInfo.getType());

            infoArrayList.add(info);
        }
        return infoArrayList;
    }

    /**
     * Copy {@link Tariff} list to another model {@link by.soldalio.evrodor.service.net.model.video.list.Tariff} list.
     */
    private static List<by.soldalio.evrodor.service.net.model.video.list.Tariff> getTariffArrayList(List<Tariff> input) {
        // Keeps input order and copies ten fields per tariff. A null input throws
        // NullPointerException.
        List<by.soldalio.evrodor.service.net.model.video.list.Tariff> tariffArrayList = new ArrayList<>();
        for (Tariff inputTariff : input) {
            by.soldalio.evrodor.service.net.model.video.list.Tariff tariff = new by.soldalio.evrodor.service.net.model.video.list.Tariff();
            tariff.setTariffDescription(inputTariff.getDescription());
            tariff.setTariffDuration(inputTariff.getDuration());
            tariff.setTariffId(inputTariff.getId());
            tariff.setTariffName(inputTariff.getName());
            tariff.setTariffPrice(inputTariff.getPrice());
            tariff.setTariffCurrency(inputTariff.getCurrency());
            tariff.setTariffTypeId(inputTariff.getTypeId());
            tariff.setTypeAlias(inputTariff.getTypeAlias());
            tariff.setTariffDownload(inputTariff.getDownload());
            tariff.setTariffHidden(inputTariff.getHidden());

            tariffArrayList.add(tariff);
        }
        return tariffArrayList;
    }

    /**
     * Falls back to the fake cookie only when both stored values are missing; the match is
     * case-insensitive. For example, user id 42 with no stored session gives userid=42;
     * vlog-ssid=null, which is returned unchanged.
     */
    public static String getAuthOrFakeCookie(Context context) {
        String cookie = getAuthCookie(context);
        if (cookie.equalsIgnoreCase("userid=null; vlog-ssid=null")) {
            cookie = getFakeAuthCookie(context);
        }
        return cookie;
    }
}

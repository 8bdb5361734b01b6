/*
 * Builds one process-wide HTTP stack: a persistent cookie jar, an OkHttp client that adds a
 * User-Agent and logs timing, and a Retrofit TZApi wrapped in a TZApiPlatformAdapter. getInstance
 * creates it once under a lock, and getApi hands out the adapter. Login state is held in the
 * cookie jar. setAuthCookie writes the session and user-id cookies, getSessionId and getUuid read
 * them back by name for the current API host, and clearCookiesOnLogout empties the jar. Host
 * selection is static, so setApiServerUrl must run before the first getInstance for it to change
 * the Retrofit base URL.
 */
package com.evrodor.android.tzapi;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.evrodor.android.tzapi.cookie.TZSharedPrefsCookiePersistor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class NetworkClient {

    private static final String LOG_TAG = "TZNetworkClient";

    /**
     * Used as the base URL while the test switch is off; setApiServerUrl rewrites it to https plus
     * the host of the URL it is given.
     */
    private static String SECURE_API = "https://api.evrodor.ru";
    private static String API = "http://api.evrodor.ru";

    /**
     * Guards the one-time construction in getInstance. networkClient is volatile, so a thread that
     * skips the lock still sees a fully built instance.
     */
    private static final Object lock = new Object();

    private static volatile NetworkClient networkClient;

    private static final String TEST_API = "http://and.evrodor.ru";

    /**
     * Compile-time constant: when true, getApiServerUrl returns TEST_API, so both the base URL and
     * the cookie domain move to it.
     */
    public static final boolean SWITCH_TO_TEST_API = false; // --> to the test server

    private OkHttpClient mClient;
    private PersistentCookieJar mCookieJar;
    private TZApiPlatformAdapter mApiAdapter;

    public static final String AUTH_COOKIE_SSID_NAME = "vlog-ssid";
    public static final String AUTH_COOKIE_UID_NAME = "userid";

    private NetworkClient(Context context) {
        Log.d(LOG_TAG, "Creating NetworkClient with context: " + context);
        // Every request and the auth getters below share this one jar, which caches in memory and
        // stores through TZSharedPrefsCookiePersistor.
        mCookieJar = new PersistentCookieJar(new SetCookieCache(), new TZSharedPrefsCookiePersistor(context));

        mClient = new OkHttpClient
                .Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .cookieJar(mCookieJar)
                .addInterceptor(new Interceptor() {

                    private static final String USER_AGENT_STRING = "Mozilla/5.0 (Android; evrodor)";

                    @Override
                    public Response intercept(Chain chain) throws IOException {

                        Request original_request = chain.request();

                        // addHeader appends, so any User-Agent the request already carries is kept
                        // alongside this one.
                        Request new_request = original_request.newBuilder()
                                .addHeader("User-Agent", USER_AGENT_STRING)
                                .build();

                        // The measured span covers chain.proceed, which runs the rest of the chain
                        // and the network exchange; e.g. 12,345,678 ns divided by 1e6 logs as
                        // 12.3ms.
                        long t1 = System.nanoTime();
                        Log.d("OkHttp", String.format("Sending request %s%n%s", new_request.url(), new_request.headers()));

                        Response response = chain.proceed(new_request);

                        long t2 = System.nanoTime();
                        // Session cookies are kept out of the log
                        Log.d("OkHttp", String.format("Received response for %s in %.1fms%n%s", response.request().url(), (t2 - t1) / 1e6d, response.headers().newBuilder().removeAll("Set-Cookie").build(), new_request.body()));

                        return response;
                    }
                })
                .build();

        // The base URL is read only here, so later setApiServerUrl calls do not change where this
        // instance sends requests, though getApiServerDomain still follows them.
        TZApi mApi = new Retrofit.Builder()
                                    .baseUrl(getApiServerUrl())
                                    .client(mClient)
                                    .addConverterFactory(JacksonConverterFactory.create(new ObjectMapper()))
                                    .build()
                                    .create(TZApi.class);

        mApiAdapter = new TZApiPlatformAdapter(mApi);
    }

    /**
     * Double-checked locking: the unlocked null test keeps later calls lock-free, and the second
     * test stops two racing threads from building two clients. Only the first caller's context is
     * used, and it is reduced to the application context.
     */
    protected static NetworkClient getInstance(Context context) {
        if (networkClient == null) {
            synchronized (lock) {
                if (networkClient == null) {
                    networkClient = new NetworkClient(context.getApplicationContext());
                }
            }
        }

        return networkClient;
    }

    /**
     * Only the host of url reaches SECURE_API, so its scheme, port and path are dropped; e.g. host
     * a.b with path /x gives https plus a.b.
     */
    protected static void setApiServerUrl(String url) {
        API = url;
        SECURE_API = "https://" + Uri.parse(url).getHost();
    }

    private static String getApiServerUrl() {
        return SWITCH_TO_TEST_API ? TEST_API : SECURE_API;
    }

    /**
     * Returns the text after the first double slash, e.g. a.b for an https base with host a.b; a
     * port or path would remain in the result.
     */
    private static String getApiServerDomain() {
        return getApiServerUrl().split("//")[1];
    }

    protected OkHttpClient getClient() {
        return mClient;
    }

    protected TZApiPlatformAdapter getApi() {
        Log.d(LOG_TAG, NetworkClient.AUTH_COOKIE_SSID_NAME + ": " + (getSessionId() != null ? "set" : "not set"));
        return mApiAdapter;
    }

    /**
     * Does nothing when ssid is null. uuid is stored only together with an ssid, and both cookies
     * take the current API domain and no expiry.
     */
    protected void setAuthCookie(String ssid, String uuid) {
        if (ssid != null) {
            List<Cookie> authCookies = new ArrayList<>();

            authCookies.add(new Cookie.Builder()
                    .domain(getApiServerDomain())
                    .name(AUTH_COOKIE_SSID_NAME)
                    .value(ssid)
                    .build());

            if (uuid != null) {
                authCookies.add(new Cookie.Builder()
                        .domain(getApiServerDomain())
                        .name(AUTH_COOKIE_UID_NAME)
                        .value(uuid)
                        .build());
            }

            mCookieJar.saveFromResponse(null, authCookies);
        }
    }

    protected void clearCookiesOnLogout() {
        mCookieJar.clear();
    }

    protected String getUuid() {
        // A plain-http URL for the API host lets the jar match the domain-scoped auth cookies. The
        // first cookie named userid, compared ignoring case, wins; the result is null when none
        // matches.
        HttpUrl serverUrl = new HttpUrl.Builder().scheme("http").host(getApiServerDomain()).build();
        List<Cookie> authCookies = mCookieJar.loadForRequest(serverUrl);

        String uuid = null;

        for (Cookie cookie : authCookies) {
            if (cookie.name().equalsIgnoreCase(AUTH_COOKIE_UID_NAME)) {
                uuid = cookie.value();
                break;
            }
        }

        return uuid;
    }

    /**
     * Same lookup as getUuid but for the session cookie name; a null result is what getApi logs as
     * not set.
     */
    protected String getSessionId() {
        HttpUrl serverUrl = new HttpUrl.Builder().scheme("http").host(getApiServerDomain()).build();
        List<Cookie> authCookies = mCookieJar.loadForRequest(serverUrl);

        String sessionId = null;

        for (Cookie cookie : authCookies) {
            if (cookie.name().equalsIgnoreCase(AUTH_COOKIE_SSID_NAME)) {
                sessionId = cookie.value();
                break;
            }
        }

        return sessionId;
    }
}

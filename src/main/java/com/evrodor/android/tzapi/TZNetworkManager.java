package com.evrodor.android.tzapi;

import android.content.Context;

import java.util.List;

import okhttp3.OkHttpClient;

/**
 * Gives the application access to the EvroDor API client and its settings.
 */
public class TZNetworkManager {
    public final static String LOG_TAG = "TZNetworkManager";
    public final static String APN_EVRODOR = "evrodor";
    public final static String APN_RUS_CINEMA = "rusmovie";
    private Context mContext;

    /**
     * @param context context used to obtain the shared {@link NetworkClient} instance.
     */
    public TZNetworkManager(final Context context) {
        mContext = context;
    }

    /**
     * @return OkHttp client of the shared network client
     */
    public OkHttpClient getClient() {
        // The client is looked up through getInstance on every call; only the context is held
        // here.
        return NetworkClient.getInstance(mContext).getClient();
    }

    /**
     * @return Adapter used for all calls of the {@link TZApi} interface.
     */
    public TZApiPlatformAdapter getApi() {
        return NetworkClient.getInstance(mContext).getApi();
    }

    public void setApiServerUrl(final String url) {
        // Static call that does not use the held context.
        NetworkClient.setApiServerUrl(url);
    }

    public void setPlatformQuery(final List<String> data) {
        // Same pair rules as updatePlatformQuery: only values of keys already present change.
        NetworkClient.getInstance(mContext).getApi().updatePlatformQuery(data);
    }

    public String getPlatform() {
        return NetworkClient.getInstance(mContext).getApi().getPlatform();
    }

    public String getApplicationName() {
        // Falls back to "evrodor" when no "apn" key is present.
        return NetworkClient.getInstance(mContext).getApi().getApplicationName();
    }

    public void setAuthCookie(final String ssid, final String uuid) {
        NetworkClient.getInstance(mContext).setAuthCookie(ssid, uuid);
    }

    public void clearCookiesOnLogout() {
        NetworkClient.getInstance(mContext).clearCookiesOnLogout();
    }

    public String getSessionId() {
        return NetworkClient.getInstance(mContext).getSessionId();
    }

    public String getUuid() {
        return NetworkClient.getInstance(mContext).getUuid();
    }
}

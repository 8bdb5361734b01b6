/*
 * Holds the settings that TZTracker reads when it starts services and reports events. Each setter
 * stores one value and returns the same object, so a config is built with newConfig() and then any
 * chain of setters in any order. Getters return the stored values unchanged. TZTracker treats a
 * null or empty Yandex or AppsFlyer key as that service being turned off.
 */
package com.evrodor.android.tracking;

import com.evrodor.android.tzapi.TZNetworkManager;

/**
 * <p/>
 * Builder for TZTracker.
 */

public class TZTrackerConfig {

    /**
     * TZTracker passes this, together with the network manager, to each event's addGlobalParams.
     */
    private String mBuildString;
    /**
     * While this is null, TZTracker.reportEvent drops every event before any service sees it.
     */
    private TZNetworkManager mNetworkManager;

    /**
     * Defaults to false; only enableCrashlytics sets it, and nothing in this class clears it.
     */
    private boolean CRASHLYTICS_ENABLED;

    /**
     * Null until set; if it stays null or is empty, TZTracker skips Yandex setup, caching and
     * flushing.
     */
    private String YANDEX_METRICA_API_KEY;
    private boolean YANDEX_PUSH_SDK_ENABLED = false;

    /**
     * Null or empty turns off AppsFlyer setup and event reporting in TZTracker.
     */
    private String APPSFLYER_DEV_KEY;
    /**
     * Optional; uninstall tracking is enabled only when this is non-null and non-empty.
     */
    private String APPSFLYER_SENDER_ID;

    /**
     * Every field starts at its default here: null keys and both flags false.
     */
    public static TZTrackerConfig newConfig() {
        return new TZTrackerConfig();
    }

    public TZTrackerConfig setAppBuildString(String appstr) {
        mBuildString = appstr;
        return this;
    }
    public String getBuildString() {
        return mBuildString;
    }

    /**
     * This parameter required for sending global info about user to yandex metrica server.
     * If networkManager is null events won't by sended
     * @param val TZNetWorkApi
     */
    public TZTrackerConfig setNetworkManager(TZNetworkManager val) {
        mNetworkManager = val;
        return this;
    }
    public TZNetworkManager getNetworkManager() {
        return mNetworkManager;
    }

    public TZTrackerConfig enableCrashlytics() {
        CRASHLYTICS_ENABLED = true;
        return this;
    }
    public boolean isCrashlyticsEnabled() {
        return CRASHLYTICS_ENABLED;
    }

    public TZTrackerConfig setYandexApiKey(String val) {
        YANDEX_METRICA_API_KEY = val;
        return this;
    }
    public String getYandexApiKey() {
        return YANDEX_METRICA_API_KEY;
    }

    public TZTrackerConfig enableYandexPushSdk() {
        YANDEX_PUSH_SDK_ENABLED = true;
        return this;
    }
    public boolean isYandexPushSdkEnabled() {
        return YANDEX_PUSH_SDK_ENABLED;
    }


    public TZTrackerConfig setAppsFlyerDevKey(String val) {
        APPSFLYER_DEV_KEY = val;
        return this;
    }
    public String getAppsFlyerDevKey() {
        return APPSFLYER_DEV_KEY;
    }

    public TZTrackerConfig setAppsFlyerSenderId(String val) {
        APPSFLYER_SENDER_ID = val;
        return this;
    }
    public String getAppsFlyerSenderId() {
        return APPSFLYER_SENDER_ID;
    }

}

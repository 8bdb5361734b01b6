package by.soldalio.evrodor;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import by.soldalio.evrodor.download.MovieDownloadManager;
import by.soldalio.evrodor.download.impl.TZDownloadManager;
import by.soldalio.evrodor.gcm.RegistrationIntentService;
import by.soldalio.evrodor.util.AsyncImageLoader;

import com.evrodor.android.tracking.TZTracker;
import com.evrodor.android.tracking.TZTrackerConfig;
import com.evrodor.android.tzapi.TZApplication;
import com.evrodor.android.tzapi.TZNetworkManager;

import ru.ok.android.sdk.Odnoklassniki;

/**
 * The application: creates the network manager, the tracker and the download manager and starts
 * the sign-in SDK, the image loader and the push registration. TZApplication's onCreate is final
 * and calls prepareNetworkManager on the main thread before its preferences are set, so all of it
 * runs there and reads preferences through PreferenceManager.
 */
public class EvroDorApp extends TZApplication {

    private static final String OK_APP_ID = "YOUR_OK_APP_ID";
    private static final String OK_APP_KEY = "YOUR_OK_APP_KEY";
    private static final String YANDEX_METRICA_API_KEY = "YOUR_YANDEX_METRICA_API_KEY";
    private static final String APPSFLYER_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";
    private static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

    private static TZTracker mTracker;
    private static MovieDownloadManager mDownloadManager;

    @Override
    public TZNetworkManager prepareNetworkManager() {
        TZNetworkManager networkManager = new TZNetworkManager(this);

        mTracker = new TZTracker(this, TZTrackerConfig.newConfig()
                .setAppBuildString(getVersionName())
                .setNetworkManager(networkManager)
                .enableCrashlytics()
                .setYandexApiKey(YANDEX_METRICA_API_KEY)
                .setAppsFlyerDevKey(APPSFLYER_DEV_KEY)
                .setAppsFlyerSenderId(GCM_SENDER_ID));
        mTracker.onApplicationCreate();

        // The download manager binds to the looper of this (main) thread.
        mDownloadManager = new TZDownloadManager();
        mDownloadManager.initialize(this);

        Odnoklassniki.createInstance(this, OK_APP_ID, OK_APP_KEY);
        AsyncImageLoader.getInstance(this);

        // Registers for push until the server has accepted a token.
        if (!PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean(RegistrationIntentService.PREF_VALID_TOKEN, false)) {
            startService(new Intent(this, RegistrationIntentService.class));
        }
        return networkManager;
    }

    public static TZTracker getTracker() {
        return mTracker;
    }

    public static MovieDownloadManager getDownloadManager() {
        return mDownloadManager;
    }

    private String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}

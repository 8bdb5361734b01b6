package com.evrodor.android.tracking;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.crashlytics.android.Crashlytics;
import com.evrodor.android.tracking.async.CacheEventRunnable;
import com.evrodor.android.tracking.async.FlushEventsRunnable;
import com.evrodor.android.tracking.events.TrackedEvent;
import com.evrodor.android.tracking.events.action.balance.sku.purchase.EventUserPurchaseSkuSuccess;
import com.evrodor.android.tzapi.TZNetworkManager;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import io.fabric.sdk.android.Fabric;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <p/>
 * Class for tracking evrodor events
 */

public class TZTracker {

    /**
     * Single tag shared with EventRunnable.LOG_TAG, so tracker and background-task logs filter
     * together.
     */
    public static final String TAG = "TZTracker";

    private Context mContext;
    private TZTrackerConfig mConfig;
    private Timer mTimer;
    
    /**
     * @param config object that initialized from builder class
     */
    public TZTracker(Context context, TZTrackerConfig config) {
        // Must be the Application instance when Yandex or AppsFlyer is enabled:
        // onApplicationCreate casts it to Application.
        mContext = context;
        mConfig = config;
        // One Timer thread runs tasks one at a time in scheduling order, so cache writes and
        // flushes never touch events.log concurrently.
        mTimer = new Timer();
    }

    /**
     * Initialize Analytic services here
     */
    public void onApplicationCreate() {
        
        // crashlytics
        if (mConfig.isCrashlyticsEnabled())
            Fabric.with(mContext, new Crashlytics());
        
        // yandex metrica
        if (isYandexReportingEnabled()) {
            YandexMetricaConfig startupParams = YandexMetricaConfig.newConfigBuilder(mConfig.getYandexApiKey())
                    .withLogs()
                    .build();
            YandexMetrica.activate(mContext, startupParams);
            YandexMetrica.enableActivityAutoTracking((Application)mContext);
            if (mConfig.isYandexPushSdkEnabled()) {
            }

        }

        // AppsFlyer
        if (isAppsflyerReportingEnabled()) {
            String sender_id = mConfig.getAppsFlyerSenderId();
            if (sender_id != null && !sender_id.isEmpty())
                AppsFlyerLib.getInstance().enableUninstallTracking(sender_id);
            AppsFlyerLib.getInstance().startTracking((Application)mContext, mConfig.getAppsFlyerDevKey());
        }
    }

    /**
     * 
     * Report event
     * @param event event to report
     */
    public void reportEvent(TrackedEvent event) {

        TZNetworkManager networkManager = mConfig.getNetworkManager();
        if (networkManager == null)
            return;

        // Neither key set means nothing to report, so the global params are not added.
        if (!isYandexReportingEnabled() && !isAppsflyerReportingEnabled())
            return;

        // Added once, before both services, so Yandex and AppsFlyer receive the same global
        // params.
        event.addGlobalParams(mConfig.getBuildString(), networkManager);

        if (isYandexReportingEnabled()) {
            // Yandex events are not sent here; they are appended to events.log and go out later as
            // one session event from flushEvents.
            mTimer.schedule(new CacheEventRunnable(mContext, event), 0);
        }

        if (isAppsflyerReportingEnabled()) {
            // AppsFlyer is reported through the same timer, after the cache write, so the params it
            // adds are never seen by that write.
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    reportEvent_Appsflyer(event);
                }
            }, 0);
        }
    }

    /**
     * Method to flush event to Yandex. Only yandex supported.
     * Flush process read all events from customized log file and send them as json object
     */
    public void flushEvents() {

        if (isYandexReportingEnabled()) {
            // Same timer as the cache writes, so a flush runs after every event scheduled before
            // it.
            mTimer.schedule(new FlushEventsRunnable(mContext), 0);
        }
    }

    /**
     * Public: a direct call skips the network manager check and the global params.
     */
    public void reportEvent_Appsflyer(TrackedEvent event) {

        if (!isAppsflyerReportingEnabled())
            return;

        String eventName = event.getName();
        Map<String, Object> params = event.getParams();

        // purchase events are reported to AppsFlyer as its standard purchase event with revenue and currency
        if (EventUserPurchaseSkuSuccess.equalsEvent(event) && params != null) {
            eventName = "af_purchase";

            ((EventUserPurchaseSkuSuccess)event).addAppsFlyerParamTariffPrice(
                    "af_revenue", "af_currency");

        }

        AppsFlyerLib.getInstance().trackEvent(mContext, eventName, params);
        // Params are read again so the log shows the revenue and currency keys added above.
        Log.d(TAG, "AppsFlyer event: " + eventName + " with attributes: " + event.getParams());
    }

    /**
     * A non-empty key is the only switch for Yandex; there is no separate flag.
     */
    private boolean isYandexReportingEnabled() {
        String val = mConfig.getYandexApiKey();
        return (val != null && !val.isEmpty());
    }

    private boolean isAppsflyerReportingEnabled() {
        String val = mConfig.getAppsFlyerDevKey();
        return (val != null && !val.isEmpty());
    }
}

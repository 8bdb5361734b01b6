/*
 * Stand-in for AppsFlyer's AppsFlyerLib (outside code no registry serves): sends nothing; each
 * tracked event is logged and kept in sTrackedEvents as "name params" for tests to read.
 */
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppsFlyerLib {

    private static final String TAG = "AppsFlyerLib";
    private static final AppsFlyerLib sInstance = new AppsFlyerLib();

    public static final List<String> sTrackedEvents = new CopyOnWriteArrayList<>();

    public static AppsFlyerLib getInstance() {
        return sInstance;
    }

    public void enableUninstallTracking(String senderId) {
        Log.d(TAG, "Uninstall tracking for sender " + senderId);
    }

    public void startTracking(Application application, String devKey) {
        Log.d(TAG, "Tracking started with key " + devKey);
    }

    public void updateServerUninstallToken(Context context, String token) {
        Log.d(TAG, "Uninstall token " + token);
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.d(TAG, "Event " + eventName + " " + eventValues);
        sTrackedEvents.add(eventName + " " + eventValues);
    }
}

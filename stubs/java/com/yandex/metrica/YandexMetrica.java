/*
 * Stand-in for Yandex Metrica's YandexMetrica (outside code no registry serves): sends nothing;
 * each reported event is logged and kept in sReportedEvents as "name: value" for tests to read.
 */
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class YandexMetrica {

    private static final String TAG = "YandexMetrica";

    public static final List<String> sReportedEvents = new CopyOnWriteArrayList<>();

    public static void activate(Context context, YandexMetricaConfig config) {
        Log.d(TAG, "Activated with key " + config.mApiKey);
    }

    public static void enableActivityAutoTracking(Application application) {
        Log.d(TAG, "Activity auto tracking enabled");
    }

    public static void reportEvent(String eventName, String jsonValue) {
        Log.d(TAG, "Event " + eventName + ": " + jsonValue);
        sReportedEvents.add(eventName + ": " + jsonValue);
    }
}

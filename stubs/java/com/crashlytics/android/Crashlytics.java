/*
 * Stand-in for Crashlytics (outside code no registry serves): sends nothing; each logged message
 * and exception is logged and kept in sLogged for tests to read.
 */
package com.crashlytics.android;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Crashlytics {

    private static final String TAG = "Crashlytics";
    private static final Crashlytics sInstance = new Crashlytics();

    public static final List<String> sLogged = new CopyOnWriteArrayList<>();

    public static Crashlytics getInstance() {
        return sInstance;
    }

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
        sLogged.add(tag + ": " + msg);
    }

    public static void logException(Throwable throwable) {
        Log.d(TAG, "Exception logged", throwable);
        sLogged.add(String.valueOf(throwable));
    }
}

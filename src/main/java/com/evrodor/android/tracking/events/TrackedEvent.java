/*
 * Builds one analytics event as a map of string keys to string values. The constructor stamps the
 * creation time in epoch milliseconds. addGlobalParams adds the build, session and user values
 * read from the network manager, and addParam or subclass helpers add the rest. getName and
 * getParams are then read together to describe the event.
 */
package com.evrodor.android.tracking.events;

import com.evrodor.android.tzapi.TZNetworkManager;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public abstract class TrackedEvent<T> {
    private static final String PARAM_BUILD_NUMBER = "app_ver";
    private static final String PARAM_EVENT_TIMESTAMP = "timestamp";
    private static final String PARAM_SESSION_ID = "ssid";
    private static final String PARAM_USER_ID = "uuid";

    /**
     * Shared with subclasses, which write their own keys here; writing a key twice keeps only the
     * last value.
     */
    protected Map<String, String> mEventParams = new HashMap<String, String>();

    public TrackedEvent() {
        mEventParams.put(PARAM_EVENT_TIMESTAMP, getTimestampString());
    }

    public void addGlobalParams(String buildString, TZNetworkManager networkManager) {
        mEventParams.put(PARAM_BUILD_NUMBER, buildString);
        mEventParams.put(PARAM_SESSION_ID, networkManager.getSessionId());
        mEventParams.put(PARAM_USER_ID, networkManager.getUuid());
    }

    public T addParam(String name, String value) {
        mEventParams.put(name, value);
        // Returns this cast to T so calls can chain.
        return (T) this;
    }

    public abstract String getName();

    public Map<String,String> getParams() { return mEventParams; }

    private static String getTimestampString() {
        Calendar calendar = Calendar.getInstance();
        long timestamp = calendar.getTimeInMillis();
        String timestampString = Long.toString(timestamp);
        return timestampString;
    }
}

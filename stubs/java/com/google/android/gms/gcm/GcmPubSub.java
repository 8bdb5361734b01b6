/*
 * Stand-in for Play services' GcmPubSub (outside code no registry serves): topic subscriptions are
 * logged and kept in sTopics.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GcmPubSub {

    public static final List<String> sTopics = new CopyOnWriteArrayList<>();

    public static GcmPubSub getInstance(Context context) {
        return new GcmPubSub();
    }

    public void subscribe(String registrationToken, String topic, Bundle extras) {
        Log.d("GcmPubSub", "Subscribed " + registrationToken + " to " + topic);
        sTopics.add(topic);
    }
}

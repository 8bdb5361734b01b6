/*
 * Tracks a declined authorization request under the fixed name "AuthRequestDeclined", adding no
 * parameters of its own.
 */
package com.evrodor.android.tracking.events.request;

import com.evrodor.android.tracking.events.TrackedEvent;

public class EventAuthRequestDeclined extends TrackedEvent {

    private static final String EVENT_NAME = "AuthRequestDeclined";

    @Override
    public String getName() {
        return EVENT_NAME;
    }
}

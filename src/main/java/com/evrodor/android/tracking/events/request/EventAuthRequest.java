/*
 * Tracks an authorization request under the fixed name "AuthRequest" and adds no parameters of its
 * own.
 */
package com.evrodor.android.tracking.events.request;

import com.evrodor.android.tracking.events.TrackedEvent;

public class EventAuthRequest extends TrackedEvent {

    private static final String EVENT_NAME = "AuthRequest";

    @Override
    public String getName() {
        return EVENT_NAME;
    }
}

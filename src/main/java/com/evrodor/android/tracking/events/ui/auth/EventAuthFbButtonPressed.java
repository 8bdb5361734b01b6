/*
 * Tracks a press of the fb auth button under the fixed name "AuthFbButtonPressed", with no
 * parameters of its own.
 */
package com.evrodor.android.tracking.events.ui.auth;

import com.evrodor.android.tracking.events.TrackedEvent;

public class EventAuthFbButtonPressed extends TrackedEvent {

    private static final String EVENT_NAME = "AuthFbButtonPressed";

    @Override
    public String getName() {
        return EVENT_NAME;
    }
}

/*
 * Tracks a press of the GPlus auth button under the fixed name "AuthGPlusButtonPressed", with no
 * parameters of its own.
 */
package com.evrodor.android.tracking.events.ui.auth;

import com.evrodor.android.tracking.events.TrackedEvent;

public class EventAuthGPlusButtonPressed extends TrackedEvent {

    private static final String EVENT_NAME = "AuthGPlusButtonPressed";

    @Override
    public String getName() {
        return EVENT_NAME;
    }
}

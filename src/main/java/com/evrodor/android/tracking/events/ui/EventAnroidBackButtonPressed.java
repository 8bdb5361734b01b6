/*
 * Tracks a press of the system back button under the fixed name "AnroidBackButtonPressed", with no
 * parameters.
 */
package com.evrodor.android.tracking.events.ui;

import com.evrodor.android.tracking.events.TrackedEvent;

public class EventAnroidBackButtonPressed extends TrackedEvent {

    private static final String EVENT_NAME = "AnroidBackButtonPressed";

    @Override
    public String getName() {
        return EVENT_NAME;
    }
}

/*
 * Names the tracked event for a back-button press; getName always returns the fixed string
 * BackButtonPressed.
 */
package com.evrodor.android.tracking.events.ui.menu;

import com.evrodor.android.tracking.events.TrackedEvent;

/**
 * "Back" button pressed
 */
public class EventBackButtonPressed extends TrackedEvent {

    private static final String EVENT_NAME = "BackButtonPressed";

    @Override
    public String getName() {
        return EVENT_NAME;
    }
}

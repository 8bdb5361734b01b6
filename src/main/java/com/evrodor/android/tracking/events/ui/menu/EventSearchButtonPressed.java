/*
 * Names the tracked event for a search-button press; getName always returns the fixed string
 * SearchButtonPressed.
 */
package com.evrodor.android.tracking.events.ui.menu;

import com.evrodor.android.tracking.events.TrackedEvent;

/**
 * "Search" button pressed
 */
public class EventSearchButtonPressed extends TrackedEvent {

    private static final String EVENT_NAME = "SearchButtonPressed";

    @Override
    public String getName() {
        return EVENT_NAME;
    }
}

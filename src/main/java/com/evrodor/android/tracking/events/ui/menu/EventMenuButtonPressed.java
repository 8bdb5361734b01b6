/*
 * Names the tracked event for a menu-button press; getName always returns the fixed string
 * MenuButtonPressed.
 */
package com.evrodor.android.tracking.events.ui.menu;

import com.evrodor.android.tracking.events.TrackedEvent;

/**
 * "Menu" button pressed
 */
public class EventMenuButtonPressed extends TrackedEvent {

    private static final String EVENT_NAME = "MenuButtonPressed";

    @Override
    public String getName() {
        return EVENT_NAME;
    }
}

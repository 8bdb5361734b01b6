/*
 * Names the tracked event for an avatar-button press; getName always returns the fixed string
 * AvatarButtonPressed.
 */
package com.evrodor.android.tracking.events.ui.menu;

import com.evrodor.android.tracking.events.TrackedEvent;

/**
 * "Avatar" button pressed
 */
public class EventAvatarButtonPressed extends TrackedEvent {

    private static final String EVENT_NAME = "AvatarButtonPressed";

    @Override
    public String getName() {
        return EVENT_NAME;
    }
}

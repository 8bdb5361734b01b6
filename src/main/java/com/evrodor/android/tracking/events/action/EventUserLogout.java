/*
 * Logout analytics event that adds no parameters of its own, only its name.
 */
package com.evrodor.android.tracking.events.action;

import com.evrodor.android.tracking.events.TrackedEvent;

public class EventUserLogout extends TrackedEvent {
    private static final String EVENT_NAME = "UserLogout";

    public String getName() {
        return EVENT_NAME;
    }
}

/*
 * Analytics event named UserTurnedFreeOnlyOff, carrying only the inherited timestamp and any added
 * parameters.
 */
package com.evrodor.android.tracking.events.action;

import com.evrodor.android.tracking.events.TrackedEvent;

public class EventUserTurnedFreeOnlyOff extends TrackedEvent {
    private static final String EVENT_NAME = "UserTurnedFreeOnlyOff";

    public String getName() {
        return EVENT_NAME;
    }
}

/*
 * Analytics event named UserTurnedFreeOnlyOn, carrying only the inherited timestamp and any added
 * parameters.
 */
package com.evrodor.android.tracking.events.action;

import com.evrodor.android.tracking.events.TrackedEvent;

public class EventUserTurnedFreeOnlyOn extends TrackedEvent {
    private static final String EVENT_NAME = "UserTurnedFreeOnlyOn";

    public String getName() {
        return EVENT_NAME;
    }
}

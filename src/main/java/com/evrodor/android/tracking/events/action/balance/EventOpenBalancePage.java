/*
 * Analytics event named OpenBalancePage, carrying only the inherited timestamp and any added
 * parameters.
 */
package com.evrodor.android.tracking.events.action.balance;

import com.evrodor.android.tracking.events.TrackedEvent;

public class EventOpenBalancePage extends TrackedEvent {
    private static final String EVENT_NAME = "OpenBalancePage";

    public String getName() {
        return EVENT_NAME;
    }
}

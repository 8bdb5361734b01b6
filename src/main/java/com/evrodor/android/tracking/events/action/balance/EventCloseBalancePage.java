/*
 * Analytics event named CloseBalancePage, carrying only the inherited timestamp and any added
 * parameters.
 */
package com.evrodor.android.tracking.events.action.balance;

import com.evrodor.android.tracking.events.TrackedEvent;

public class EventCloseBalancePage extends TrackedEvent {
    private static final String EVENT_NAME = "CloseBalancePage";

    public String getName() {
        return EVENT_NAME;
    }
}

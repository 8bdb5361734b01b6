/*
 * Tracks a support call action under the fixed name "UserCallSupport" and adds no parameters of
 * its own.
 */
package com.evrodor.android.tracking.events.action.support;

import com.evrodor.android.tracking.events.TrackedEvent;

public class EventUserCallSupport extends TrackedEvent {

    private static final String EVENT_NAME = "UserCallSupport";

    @Override
    public String getName() {
        return EVENT_NAME;
    }
}

/*
 * Tracks an email-to-support action under the fixed name "UserEmailSupport"; it adds no parameters
 * of its own.
 */
package com.evrodor.android.tracking.events.action.support;

import com.evrodor.android.tracking.events.TrackedEvent;

public class EventUserEmailSupport extends TrackedEvent {

    private static final String EVENT_NAME = "UserEmailSupport";

    @Override
    public String getName() {
        return EVENT_NAME;
    }
}

/*
 * Tracks opening the password restore page under the fixed name "OpenRestorePasswordPage", with no
 * parameters of its own.
 */
package com.evrodor.android.tracking.events.navigation;

import com.evrodor.android.tracking.events.TrackedEvent;

public class EventOpenRestorePasswordPage extends TrackedEvent {

    private static final String EVENT_NAME = "OpenRestorePasswordPage";

    @Override
    public String getName() {
        return EVENT_NAME;
    }
}

/*
 * Tracks opening the support page under the fixed name "OpenSupportPage", with no parameters of
 * its own.
 */
package com.evrodor.android.tracking.events.navigation;

import com.evrodor.android.tracking.events.TrackedEvent;

public class EventOpenSupportPage extends TrackedEvent {

    private static final String EVENT_NAME = "OpenSupportPage";

    @Override
    public String getName() {
        return EVENT_NAME;
    }
}

/*
 * Tracks opening the purchases page under the fixed name "OpenPurchasesPage", with no parameters
 * of its own.
 */
package com.evrodor.android.tracking.events.navigation;

import com.evrodor.android.tracking.events.TrackedEvent;

public class EventOpenPurchasesPage extends TrackedEvent {

    private static final String EVENT_NAME = "OpenPurchasesPage";

    @Override
    public String getName() {
        return EVENT_NAME;
    }
}

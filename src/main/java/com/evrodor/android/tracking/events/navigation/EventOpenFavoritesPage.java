/*
 * Tracks opening the favorites page under the fixed name "OpenFavoritesPage", with no parameters
 * of its own.
 */
package com.evrodor.android.tracking.events.navigation;

import com.evrodor.android.tracking.events.TrackedEvent;

public class EventOpenFavoritesPage extends TrackedEvent {

    private static final String EVENT_NAME = "OpenFavoritesPage";

    @Override
    public String getName() {
        return EVENT_NAME;
    }
}

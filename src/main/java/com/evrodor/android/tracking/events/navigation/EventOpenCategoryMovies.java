/*
 * Tracks opening the movies category under the fixed name "OpenCategoryMovies", with no parameters
 * of its own.
 */
package com.evrodor.android.tracking.events.navigation;

import com.evrodor.android.tracking.events.TrackedEvent;

public class EventOpenCategoryMovies extends TrackedEvent {

    private static final String EVENT_NAME = "OpenCategoryMovies";

    @Override
    public String getName() {
        return EVENT_NAME;
    }
}

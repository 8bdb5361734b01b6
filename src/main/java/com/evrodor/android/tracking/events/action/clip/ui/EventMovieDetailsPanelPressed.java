/*
 * Tracking event for a press on the movie details panel, a TrackedEventClip subclass named
 * MovieDetailsPanelPressed.
 */
package com.evrodor.android.tracking.events.action.clip.ui;

import com.evrodor.android.tracking.events.action.clip.TrackedEventClip;

public class EventMovieDetailsPanelPressed extends TrackedEventClip<EventMovieDetailsPanelPressed> {

    private static final String EVENT_NAME = "MovieDetailsPanelPressed";

    @Override
    public String getName() {
        return EVENT_NAME;
    }
}

/*
 * Tracking event for the clip favorite button, a TrackedEventClip subclass reporting the constant
 * name ClipFavoriteButtonPressed.
 */
package com.evrodor.android.tracking.events.action.clip.ui;

import com.evrodor.android.tracking.events.action.clip.TrackedEventClip;

public class EventClipFavoriteButtonPressed extends TrackedEventClip<EventClipFavoriteButtonPressed> {

    private static final String EVENT_NAME = "ClipFavoriteButtonPressed";

    @Override
    public String getName() {
        return EVENT_NAME;
    }
}

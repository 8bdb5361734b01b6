/*
 * Tracking event whose getName always returns the fixed name ClipAddedToFavorites, on top of the
 * TrackedEventClip base.
 */
package com.evrodor.android.tracking.events.action.clip.favorites;

import com.evrodor.android.tracking.events.action.clip.TrackedEventClip;

public class EventClipAddedToFavorites extends TrackedEventClip<EventClipAddedToFavorites> {

    private static final String EVENT_NAME = "ClipAddedToFavorites";

    @Override
    public String getName() {
        return EVENT_NAME;
    }
}

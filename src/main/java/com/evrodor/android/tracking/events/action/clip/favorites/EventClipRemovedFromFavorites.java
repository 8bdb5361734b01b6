/*
 * Tracking event for a clip leaving favorites: a TrackedEventClip subclass whose getName always
 * returns ClipRemovedFromFavorites.
 */
package com.evrodor.android.tracking.events.action.clip.favorites;

import com.evrodor.android.tracking.events.action.clip.TrackedEventClip;

public class EventClipRemovedFromFavorites extends TrackedEventClip<EventClipRemovedFromFavorites> {

    private static final String EVENT_NAME = "ClipRemovedFromFavorites";

    @Override
    public String getName() {
        return EVENT_NAME;
    }
}

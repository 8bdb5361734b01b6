/*
 * Tracking event for the clip description button, a TrackedEventClip subclass reporting the
 * constant name ClipDescriptionButtonPressed.
 */
package com.evrodor.android.tracking.events.action.clip.ui;

import com.evrodor.android.tracking.events.action.clip.TrackedEventClip;

public class EventClipDescriptionButtonPressed extends TrackedEventClip<EventClipDescriptionButtonPressed> {

    private static final String EVENT_NAME = "ClipDescriptionButtonPressed";

    @Override
    public String getName() {
        return EVENT_NAME;
    }
}

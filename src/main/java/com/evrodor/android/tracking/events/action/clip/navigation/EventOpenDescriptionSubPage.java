/*
 * Tracking event for the description sub-page, a TrackedEventClip subclass whose getName always
 * yields OpenDescriptionSubPage.
 */
package com.evrodor.android.tracking.events.action.clip.navigation;

import com.evrodor.android.tracking.events.action.clip.TrackedEventClip;

public class EventOpenDescriptionSubPage extends TrackedEventClip<EventOpenDescriptionSubPage> {

    private static final String EVENT_NAME = "OpenDescriptionSubPage";

    @Override
    public String getName() {
        return EVENT_NAME;
    }
}

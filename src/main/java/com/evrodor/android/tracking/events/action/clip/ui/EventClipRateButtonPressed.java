/*
 * TrackedEventClip subclass that identifies itself by the fixed event name ClipRateButtonPressed
 * through its getName override.
 */
package com.evrodor.android.tracking.events.action.clip.ui;

import com.evrodor.android.tracking.events.action.clip.TrackedEventClip;

public class EventClipRateButtonPressed extends TrackedEventClip<EventClipRateButtonPressed> {

    private static final String EVENT_NAME = "ClipRateButtonPressed";

    @Override
    public String getName() {
        return EVENT_NAME;
    }
}

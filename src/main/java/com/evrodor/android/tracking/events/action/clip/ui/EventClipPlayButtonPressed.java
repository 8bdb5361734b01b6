/*
 * TrackedEventClip subclass that identifies itself by the fixed event name ClipPlayButtonPressed
 * through its getName override.
 */
package com.evrodor.android.tracking.events.action.clip.ui;

import com.evrodor.android.tracking.events.action.clip.TrackedEventClip;

public class EventClipPlayButtonPressed extends TrackedEventClip<EventClipPlayButtonPressed> {

    private static final String EVENT_NAME = "ClipPlayButtonPressed";

    @Override
    public String getName() {
        return EVENT_NAME;
    }
}

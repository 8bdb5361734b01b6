/*
 * TrackedEventClip subclass that identifies itself by the fixed event name ClipBuyButtonPressed
 * through its getName override.
 */
package com.evrodor.android.tracking.events.action.clip.ui;

import com.evrodor.android.tracking.events.action.clip.TrackedEventClip;

public class EventClipBuyButtonPressed extends TrackedEventClip<EventClipBuyButtonPressed> {

    private static final String EVENT_NAME = "ClipBuyButtonPressed";

    @Override
    public String getName() {
        return EVENT_NAME;
    }
}

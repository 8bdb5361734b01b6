/*
 * Tracking event for the clip comment button, a TrackedEventClip subclass reporting the constant
 * name ClipCommentButtonPressed.
 */
package com.evrodor.android.tracking.events.action.clip.ui;

import com.evrodor.android.tracking.events.action.clip.TrackedEventClip;

public class EventClipCommentButtonPressed extends TrackedEventClip<EventClipCommentButtonPressed> {

    private static final String EVENT_NAME = "ClipCommentButtonPressed";

    @Override
    public String getName() {
        return EVENT_NAME;
    }
}

/*
 * Tracking event for the clip download button, a TrackedEventClip subclass reporting the constant
 * name ClipDownloadButtonPressed.
 */
package com.evrodor.android.tracking.events.action.clip.ui;

import com.evrodor.android.tracking.events.action.clip.TrackedEventClip;

public class EventClipDownloadButtonPressed extends TrackedEventClip<EventClipDownloadButtonPressed> {

    private static final String EVENT_NAME = "ClipDownloadButtonPressed";

    @Override
    public String getName() {
        return EVENT_NAME;
    }
}

/*
 * Tracking event for the remove-download button, a TrackedEventClip subclass whose getName always
 * returns ClipRemoveDownloadButtonPressed.
 */
package com.evrodor.android.tracking.events.action.clip.ui;

import com.evrodor.android.tracking.events.action.clip.TrackedEventClip;

public class EventClipRemoveDownloadButtonPressed extends TrackedEventClip<EventClipRemoveDownloadButtonPressed> {

    private static final String EVENT_NAME = "ClipRemoveDownloadButtonPressed";

    @Override
    public String getName() {
        return EVENT_NAME;
    }
}

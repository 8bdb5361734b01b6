/*
 * TrackedEventClip subclass for the cancel-download button, whose getName returns the fixed string
 * ClipRemoveDownloadButtonPressed.
 */
package com.evrodor.android.tracking.events.action.clip.ui;

import com.evrodor.android.tracking.events.action.clip.TrackedEventClip;

public class EventClipCancelDownloadButtonPressed extends TrackedEventClip<EventClipCancelDownloadButtonPressed> {

    private static final String EVENT_NAME = "ClipRemoveDownloadButtonPressed";

    @Override
    public String getName() {
        return EVENT_NAME;
    }
}

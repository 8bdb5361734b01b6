/*
 * Analytics event named ClipDownloadStarted. It takes the clip id and tariff list through the
 * TrackedEventClip setters and adds nothing of its own.
 */
package com.evrodor.android.tracking.events.action.clip.download;

import com.evrodor.android.tracking.events.action.clip.TrackedEventClip;

public class EventClipDownloadStarted extends TrackedEventClip<EventClipDownloadStarted> {
    private static final String EVENT_NAME = "ClipDownloadStarted";

    @Override
    public String getName() {
        return EVENT_NAME;
    }
}

/*
 * Analytics event named ClipDownloadRemoved. It takes the clip id and tariff list through the
 * TrackedEventClip setters and adds nothing of its own.
 */
package com.evrodor.android.tracking.events.action.clip.download;

import com.evrodor.android.tracking.events.action.clip.TrackedEventClip;

public class EventClipDownloadRemoved extends TrackedEventClip<EventClipDownloadRemoved> {
    private static final String EVENT_NAME = "ClipDownloadRemoved";

    @Override
    public String getName() {
        return EVENT_NAME;
    }
}

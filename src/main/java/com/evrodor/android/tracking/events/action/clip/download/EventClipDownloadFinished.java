/*
 * Analytics event named ClipDownloadFinished. It takes the clip id and tariff list through the
 * TrackedEventClip setters and adds nothing of its own.
 */
package com.evrodor.android.tracking.events.action.clip.download;

import com.evrodor.android.tracking.events.action.clip.TrackedEventClip;

public class EventClipDownloadFinished extends TrackedEventClip<EventClipDownloadFinished> {
    private static final String EVENT_NAME = "ClipDownloadFinished";

    @Override
    public String getName() {
        return EVENT_NAME;
    }
}

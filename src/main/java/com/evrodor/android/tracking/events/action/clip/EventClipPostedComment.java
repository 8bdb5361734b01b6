/*
 * Analytics event named ClipPostedComment, with no parameters of its own beyond those of
 * TrackedEventClip.
 */
package com.evrodor.android.tracking.events.action.clip;

public class EventClipPostedComment extends TrackedEventClip<EventClipPostedComment> {
    private static final String EVENT_NAME = "ClipPostedComment";

    @Override
    public String getName() {
        return EVENT_NAME;
    }
}

/*
 * Analytics event for a posted clip rating. It adds a rating value to the inherited clip fields.
 */
package com.evrodor.android.tracking.events.action.clip;

public class EventClipPostedRating extends TrackedEventClip<EventClipPostedRating> {
    private static final String EVENT_NAME = "ClipPostedRating";
    private static final String PARAM_RATING = "rating";

    @Override
    public String getName() {
        return EVENT_NAME;
    }

    /**
     * Stores the given string as is, with no range check, and returns this for chaining.
     */
    public EventClipPostedRating addParamRating(String value) {
        mEventParams.put(PARAM_RATING, value);
        return this;
    }
}

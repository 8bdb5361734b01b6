/*
 * TrackedEventClip subclass that identifies itself by the fixed event name OpenSimilarSubPage
 * through its getName override.
 */
package com.evrodor.android.tracking.events.action.clip.navigation;

import com.evrodor.android.tracking.events.action.clip.TrackedEventClip;

public class EventOpenSimilarSubPage extends TrackedEventClip<EventOpenSimilarSubPage> {

    private static final String EVENT_NAME = "OpenSimilarSubPage";

    @Override
    public String getName() {
        return EVENT_NAME;
    }
}

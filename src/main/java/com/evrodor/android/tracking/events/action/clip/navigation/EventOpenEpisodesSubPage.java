/*
 * TrackedEventClip subclass that identifies itself by the fixed event name OpenEpisodesSubPage
 * through its getName override.
 */
package com.evrodor.android.tracking.events.action.clip.navigation;

import com.evrodor.android.tracking.events.action.clip.TrackedEventClip;

public class EventOpenEpisodesSubPage extends TrackedEventClip<EventOpenEpisodesSubPage> {

    private static final String EVENT_NAME = "OpenEpisodesSubPage";

    @Override
    public String getName() {
        return EVENT_NAME;
    }
}

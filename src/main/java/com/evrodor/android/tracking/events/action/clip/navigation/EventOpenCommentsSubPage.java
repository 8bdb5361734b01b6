/*
 * TrackedEventClip subclass that identifies itself by the fixed event name OpenCommentsSubPage
 * through its getName override.
 */
package com.evrodor.android.tracking.events.action.clip.navigation;

import com.evrodor.android.tracking.events.action.clip.TrackedEventClip;

public class EventOpenCommentsSubPage extends TrackedEventClip<EventOpenCommentsSubPage> {

    private static final String EVENT_NAME = "OpenCommentsSubPage";

    @Override
    public String getName() {
        return EVENT_NAME;
    }

}

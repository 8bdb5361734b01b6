/*
 * Tracking event for opening a clip's description page, a TrackedEventClip subclass reporting the
 * constant name OpenClipDescriptionPage.
 */
package com.evrodor.android.tracking.events.action.clip.navigation;

import com.evrodor.android.tracking.events.action.clip.TrackedEventClip;

public class EventOpenClipDescriptionPage extends TrackedEventClip<EventOpenClipDescriptionPage> {

    private static final String EVENT_NAME = "OpenClipDescriptionPage";

    @Override
    public String getName() {
        return EVENT_NAME;
    }
}

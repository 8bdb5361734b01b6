/*
 * TrackedEventClip subclass that identifies itself by the fixed event name CloseTariffsList
 * through its getName override.
 */
package com.evrodor.android.tracking.events.action.clip.purchase;

import com.evrodor.android.tracking.events.action.clip.TrackedEventClip;

public class EventCloseTariffsList extends TrackedEventClip<EventCloseTariffsList> {

    private static final String EVENT_NAME = "CloseTariffsList";

    @Override
    public String getName() {
        return EVENT_NAME;
    }
}

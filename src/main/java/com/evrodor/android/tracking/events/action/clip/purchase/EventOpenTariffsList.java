/*
 * TrackedEventClip subclass that identifies itself by the fixed event name OpenTariffsList through
 * its getName override.
 */
package com.evrodor.android.tracking.events.action.clip.purchase;

import com.evrodor.android.tracking.events.action.clip.TrackedEventClip;

public class EventOpenTariffsList extends TrackedEventClip<EventOpenTariffsList> {

    private static final String EVENT_NAME = "OpenTariffsList";

    @Override
    public String getName() {
        return EVENT_NAME;
    }
}

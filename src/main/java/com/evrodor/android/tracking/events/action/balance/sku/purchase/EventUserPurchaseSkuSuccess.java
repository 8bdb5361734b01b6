/*
 * Analytics event for a successful SKU purchase. A static helper reports whether any tracked event
 * carries this event's name.
 */
package com.evrodor.android.tracking.events.action.balance.sku.purchase;

import com.evrodor.android.tracking.events.TrackedEvent;
import com.evrodor.android.tracking.events.action.balance.sku.TrackedEventSku;

public class EventUserPurchaseSkuSuccess extends TrackedEventSku<EventUserPurchaseSkuSuccess> {
    private static final String EVENT_NAME = "UserPurchaseSkuSuccess";

    public EventUserPurchaseSkuSuccess() {
        super();
    }

    @Override
    public String getName() { return EVENT_NAME; }

    /**
     * Compares the names ignoring case, so an event whose name is "userpurchaseskusuccess" also
     * matches. A null event throws NullPointerException.
     */
    public static boolean equalsEvent(TrackedEvent event) {
        return EVENT_NAME.equalsIgnoreCase(event.getName());
    }
}

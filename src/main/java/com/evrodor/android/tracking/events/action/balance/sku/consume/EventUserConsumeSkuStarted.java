/*
 * Analytics event named UserConsumeSkuStarted. Its constructor only delegates to the base, which
 * stamps the timestamp, and the SKU fields come from the inherited setters.
 */
package com.evrodor.android.tracking.events.action.balance.sku.consume;

import com.evrodor.android.tracking.events.action.balance.sku.TrackedEventSku;

public class EventUserConsumeSkuStarted extends TrackedEventSku<EventUserConsumeSkuStarted> {
    private static final String EVENT_NAME = "UserConsumeSkuStarted";

    public EventUserConsumeSkuStarted() {
        super();
    }

    @Override
    public String getName() {
        return EVENT_NAME;
    }
}

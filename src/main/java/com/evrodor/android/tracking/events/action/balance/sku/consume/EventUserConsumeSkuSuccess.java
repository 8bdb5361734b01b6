/*
 * Analytics event named UserConsumeSkuSuccess. Its constructor only delegates to the base, which
 * stamps the timestamp, and the SKU fields come from the inherited setters.
 */
package com.evrodor.android.tracking.events.action.balance.sku.consume;

import com.evrodor.android.tracking.events.action.balance.sku.TrackedEventSku;

public class EventUserConsumeSkuSuccess extends TrackedEventSku<EventUserConsumeSkuSuccess> {
    private static final String EVENT_NAME = "UserConsumeSkuSuccess";

    public EventUserConsumeSkuSuccess() {
        super();
    }

    @Override
    public String getName() {
        return EVENT_NAME;
    }
}

/*
 * Analytics event named UserPurchaseSkuStarted. Its constructor only delegates to the base, which
 * stamps the timestamp, and the SKU fields come from the inherited setters.
 */
package com.evrodor.android.tracking.events.action.balance.sku.purchase;

import com.evrodor.android.tracking.events.action.balance.sku.TrackedEventSku;

public class EventUserPurchaseSkuStarted extends TrackedEventSku<EventUserPurchaseSkuStarted> {
    private static final String EVENT_NAME = "UserPurchaseSkuStarted";

    public EventUserPurchaseSkuStarted() {
        super();
    }

    @Override
    public String getName() {
        return EVENT_NAME;
    }
}

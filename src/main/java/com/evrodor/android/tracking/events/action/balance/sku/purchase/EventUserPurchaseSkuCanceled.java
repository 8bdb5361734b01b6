/*
 * Analytics event for a canceled SKU purchase. It adds only its name to the inherited SKU fields,
 * and its name constant is public.
 */
package com.evrodor.android.tracking.events.action.balance.sku.purchase;

import com.evrodor.android.tracking.events.action.balance.sku.TrackedEventSku;

public class EventUserPurchaseSkuCanceled extends TrackedEventSku<EventUserPurchaseSkuCanceled> {
    public static final String EVENT_NAME = "UserPurchaseSkuCanceled";

    @Override
    public String getName() { return EVENT_NAME; }
}

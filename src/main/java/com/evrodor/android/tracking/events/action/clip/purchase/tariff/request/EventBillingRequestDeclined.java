/*
 * Tracking event named BillingRequestDeclined, built on TrackedEventPurchase so that it accepts
 * the same tariff_* parameters.
 */
package com.evrodor.android.tracking.events.action.clip.purchase.tariff.request;

import com.evrodor.android.tracking.events.action.clip.purchase.tariff.TrackedEventPurchase;

public class EventBillingRequestDeclined extends TrackedEventPurchase {
    // BillingRequestDeclined
    private static final String EVENT_NAME = "BillingRequestDeclined";

    @Override
    public String getName() {
        return EVENT_NAME;
    }
}

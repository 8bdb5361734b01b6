/*
 * Tracking event named BillingRequest, built on TrackedEventPurchase so that it accepts the same
 * tariff_* parameters.
 */
package com.evrodor.android.tracking.events.action.clip.purchase.tariff.request;

import com.evrodor.android.tracking.events.action.clip.purchase.tariff.TrackedEventPurchase;

public class EventBillingRequest extends TrackedEventPurchase {
    // BillingRequest
    private static final String EVENT_NAME = "BillingRequest";

    @Override
    public String getName() {
        return EVENT_NAME;
    }
}

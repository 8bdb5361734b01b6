/*
 * Tracking event named PaymentRequestDeclined, built on TrackedEventPurchase so that it accepts
 * the same tariff_* parameters.
 */
package com.evrodor.android.tracking.events.action.clip.purchase.tariff.request;

import com.evrodor.android.tracking.events.action.clip.purchase.tariff.TrackedEventPurchase;

public class EventPaymentRequestDeclined extends TrackedEventPurchase {
    private static final String EVENT_NAME = "PaymentRequestDeclined";

    @Override
    public String getName() {
        return EVENT_NAME;
    }
}

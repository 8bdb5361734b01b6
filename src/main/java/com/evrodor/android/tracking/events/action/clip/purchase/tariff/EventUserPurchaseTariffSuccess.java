/*
 * Purchase event named UserPurchaseSuccess that carries the tariff_* parameters from
 * TrackedEventPurchase.
 */
package com.evrodor.android.tracking.events.action.clip.purchase.tariff;

public class EventUserPurchaseTariffSuccess extends TrackedEventPurchase<EventUserPurchaseTariffSuccess> {
    private static final String EVENT_NAME = "UserPurchaseSuccess";

    @Override
    public String getName() {
        return EVENT_NAME;
    }
}

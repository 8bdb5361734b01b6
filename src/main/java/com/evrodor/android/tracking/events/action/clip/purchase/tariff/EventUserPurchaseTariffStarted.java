/*
 * Purchase event named UserPurchaseStarted that carries the tariff_* parameters from
 * TrackedEventPurchase.
 */
package com.evrodor.android.tracking.events.action.clip.purchase.tariff;

public class EventUserPurchaseTariffStarted extends TrackedEventPurchase<EventUserPurchaseTariffStarted> {
    public static final String EVENT_NAME = "UserPurchaseStarted";

    @Override
    public String getName() {
        return EVENT_NAME;
    }
}

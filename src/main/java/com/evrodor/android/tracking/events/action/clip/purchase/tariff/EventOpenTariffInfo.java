/*
 * Purchase event named OpenTariffInfo that takes the tariff_* parameters from
 * TrackedEventPurchase.
 */
package com.evrodor.android.tracking.events.action.clip.purchase.tariff;

public class EventOpenTariffInfo extends TrackedEventPurchase<EventOpenTariffInfo> {
    public static final String EVENT_NAME = "OpenTariffInfo";

    @Override
    public String getName() {
        return EVENT_NAME;
    }
}

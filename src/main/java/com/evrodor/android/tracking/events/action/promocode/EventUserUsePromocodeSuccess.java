/*
 * Reports the fixed name "UserUsePromocodeSuccess"; the promo code itself is added through the
 * inherited setter.
 */
package com.evrodor.android.tracking.events.action.promocode;

public class EventUserUsePromocodeSuccess extends TrackedEventPromocode<EventUserUsePromocodeSuccess> {

    private static final String EVENT_NAME = "UserUsePromocodeSuccess";

    @Override
    public String getName() {
        return EVENT_NAME;
    }
}

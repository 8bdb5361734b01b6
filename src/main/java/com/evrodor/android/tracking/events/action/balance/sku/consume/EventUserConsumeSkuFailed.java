/*
 * Analytics event for a failed SKU consume. It carries the inherited SKU fields plus an error text
 * stored under consume_error.
 */
package com.evrodor.android.tracking.events.action.balance.sku.consume;

import com.evrodor.android.tracking.events.action.balance.sku.TrackedEventSku;

public class EventUserConsumeSkuFailed extends TrackedEventSku<EventUserConsumeSkuFailed> {
    private static final String EVENT_NAME = "UserConsumeSkuFailed";

    private static final String PARAM_CONSUME_ERROR = "consume_error";

    @Override
    public String getName() {
        return EVENT_NAME;
    }

    /**
     * Returns this directly, so it chains with the typed SKU setters.
     */
    public EventUserConsumeSkuFailed addParamConsumeError(String value) {
        mEventParams.put(PARAM_CONSUME_ERROR, value);
        return this;
    }
}

/*
 * Analytics event for a failed SKU purchase. It adds a failure reason, taken from a fixed enum, to
 * the inherited SKU fields.
 */
package com.evrodor.android.tracking.events.action.balance.sku.purchase;

import com.evrodor.android.tracking.events.action.balance.sku.TrackedEventSku;

public class EventUserPurchaseSkuFailed extends TrackedEventSku<EventUserPurchaseSkuFailed> {
    public enum ERROR_REASON {
        store,
        unconsumed,
        unknown,
    }

    private static final String EVENT_NAME = "UserPurchaseSkuFailed";

    private static final String PARAM_ERROR_REASON = "balance_error_reason";

    public EventUserPurchaseSkuFailed() {
        super();
    }

    @Override
    public String getName() {
        return EVENT_NAME;
    }

    /**
     * Stores the enum constant's name, for example "unconsumed", under balance_error_reason. It
     * returns nothing, so it ends any call chain, and a null argument throws NullPointerException
     * at toString.
     */
    public void addParamErrorReason(ERROR_REASON error) {
        mEventParams.put(PARAM_ERROR_REASON, error.toString());
    }
}

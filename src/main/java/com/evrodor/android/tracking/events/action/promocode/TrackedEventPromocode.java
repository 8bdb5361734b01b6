/*
 * Base for promo code events whose setter writes the code under "promo_code" and returns this as
 * T, so subclasses pass themselves as T.
 */
package com.evrodor.android.tracking.events.action.promocode;

import com.evrodor.android.tracking.events.TrackedEvent;

public abstract class TrackedEventPromocode<T> extends TrackedEvent {

    private static final String PARAM_CODE = "promo_code";

    public T addParamPromoCode(String message) {
        mEventParams.put(PARAM_CODE, message);
        return (T) this;
    }
}

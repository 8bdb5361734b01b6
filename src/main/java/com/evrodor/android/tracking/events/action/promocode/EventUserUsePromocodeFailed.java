/*
 * Names a failed promo code use and adds the error text, chainable with addParamPromoCode from the
 * base.
 */
package com.evrodor.android.tracking.events.action.promocode;

public class EventUserUsePromocodeFailed extends TrackedEventPromocode<EventUserUsePromocodeFailed> {

    private static final String EVENT_NAME = "UserUsePromocodeFailed";
    private static final String PARAM_APPLY_CODE_ERROR = "code_error";

    @Override
    public String getName() {
        return EVENT_NAME;
    }

    /**
     * Puts the message under "code_error" and returns this event, so calls chain as
     * addParamPromoCode(code).addParamApplyCodeError(text).
     */
    public EventUserUsePromocodeFailed addParamApplyCodeError(String message) {
        mEventParams.put(PARAM_APPLY_CODE_ERROR, message);
        return this;
    }
}

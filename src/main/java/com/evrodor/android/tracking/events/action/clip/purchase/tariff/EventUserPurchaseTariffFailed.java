/*
 * Failed tariff purchase event, named UserPurchaseFailed, which adds a purchase_error parameter to
 * the inherited tariff fields.
 */
package com.evrodor.android.tracking.events.action.clip.purchase.tariff;

public class EventUserPurchaseTariffFailed extends TrackedEventPurchase<EventUserPurchaseTariffFailed> {
    public static final String EVENT_NAME = "UserPurchaseFailed";

    private static final String PARAM_PURCHASE_ERROR = "purchase_error";

    @Override
    public String getName() {
        return EVENT_NAME;
    }

    /**
     * Returns void, unlike the inherited setters, so it can only end a chain or be called on its
     * own.
     */
    public void addParamPurchaseError(String error){
        mEventParams.put(PARAM_PURCHASE_ERROR, error);
    }
}

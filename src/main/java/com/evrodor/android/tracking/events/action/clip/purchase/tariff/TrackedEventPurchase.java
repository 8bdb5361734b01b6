/*
 * Base for purchase and tariff events: each addParam method stores one value under a fixed key in
 * the inherited mEventParams and returns the event cast to T, so calls can be chained.
 */
package com.evrodor.android.tracking.events.action.clip.purchase.tariff;

import com.evrodor.android.tracking.events.TrackedEvent;

/**
 * Subclasses such as EventOpenTariffInfo pass their own class as T, so the casts below return the
 * concrete event type.
 */
public abstract class TrackedEventPurchase<T> extends TrackedEvent {

    private static final String PARAM_TARIFF_ID = "tariff_id";
    private static final String PARAM_TARIFF_TYPE ="tariff_type";
    private static final String PARAM_TARIFF_VOD_SYSTEM = "tariff_vod_system";
    private static final String PARAM_TARIFF_PRICE = "tariff_price";
    private static final String PARAM_TARIFF_CURRENCY = "tariff_currency";

    public T addParamTariffId(String tariffid){
        mEventParams.put(PARAM_TARIFF_ID,tariffid);
        return (T)this;
    }

    public T addParamTariffType(String tariffType){
        mEventParams.put(PARAM_TARIFF_TYPE,tariffType);
        return (T)this;
    }

    public T addParamTariffVodSystem(String tariffType){
        mEventParams.put(PARAM_TARIFF_VOD_SYSTEM,tariffType);
        return (T)this;
    }

    /**
     * The price is kept as decimal text, so 19900 is stored as "19900", like the String values
     * under the other keys.
     */
    public T addParamTariffPrice(long price){
        mEventParams.put(PARAM_TARIFF_PRICE,Long.toString(price));
        return (T)this;
    }

    public T addParamTariffCurrency(String currency){
        mEventParams.put(PARAM_TARIFF_CURRENCY,currency);
        return (T)this;
    }

}

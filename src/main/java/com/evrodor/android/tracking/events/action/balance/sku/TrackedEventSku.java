/*
 * Base for SKU-related events that write store, SKU, price and currency under fixed keys into the
 * inherited map. Each setter returns this as T, so a subclass such as EventUserPurchaseSkuStarted
 * can chain the setters and keep its own type.
 */
package com.evrodor.android.tracking.events.action.balance.sku;

import com.evrodor.android.tracking.events.TrackedEvent;

public abstract class TrackedEventSku<T> extends TrackedEvent {
    private static final String PARAM_NAME_IN_APP_CURRENCY = "sku_currency";
    private static final String PARAM_NAME_IN_APP_PRICE = "sku_price";
    private static final String PARAM_NAME_IN_APP_SKU = "sku";
    private static final String PARAM_NAME_STORE = "store_name";

    public T addParamStore(String value) {
        mEventParams.put(PARAM_NAME_STORE, value);
        return (T) this;
    }

    public T addParamInAppSku(String value) {
        mEventParams.put(PARAM_NAME_IN_APP_SKU, value);
        return (T) this;
    }

    /**
     * The price is stored as a decimal string, so 199 becomes "199".
     */
    public T addParamInAppPrice(int value) {
        mEventParams.put(PARAM_NAME_IN_APP_PRICE, Integer.toString(value));
        return (T) this;
    }

    public T addParamInAppCurrency(String value) {
        mEventParams.put(PARAM_NAME_IN_APP_CURRENCY, value);
        return (T) this;
    }

    /**
     * Copies the price and currency that are already set under keys chosen by the caller, so
     * addParamInAppPrice and addParamInAppCurrency must run first. Otherwise HashMap.get returns
     * null, and that null is what gets stored.
     */
    public T addAppsFlyerParamTariffPrice(String af_PriceParamName, String af_CurrencyParamName) {
        mEventParams.put(af_PriceParamName, mEventParams.get(PARAM_NAME_IN_APP_PRICE));
        mEventParams.put(af_CurrencyParamName, mEventParams.get(PARAM_NAME_IN_APP_CURRENCY));
        return (T) this;
    }
}

package com.evrodor.android.util;

/**
 * Currency texts for prices and the wallet. Prices are whole units of the currency (roubles).
 */
public class CurrencyUtil {

    private static final String RUB = "RUB";

    /**
     * Abbreviation after an amount: "руб." for roubles, otherwise the ISO code ("" for null).
     */
    public static String getCurrencyString(String currencyIso) {
        if (RUB.equalsIgnoreCase(currencyIso)) {
            return "руб.";
        }
        return currencyIso != null ? currencyIso : "";
    }

    /**
     * Sign written right after an amount, as the store prices are: "₽" for roubles, otherwise the
     * abbreviation.
     */
    public static String getCurrencySymbol(String currencyIso) {
        return RUB.equalsIgnoreCase(currencyIso) ? "\u20BD" : getCurrencyString(currencyIso);
    }

    /**
     * For example, 299 and "RUB" give "299₽".
     */
    public static String getPriceTag(Long price, String currencyIso) {
        return price + getCurrencySymbol(currencyIso);
    }
}

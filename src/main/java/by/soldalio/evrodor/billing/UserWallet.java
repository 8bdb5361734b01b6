/*
 * Stores a balance as text with its currency ISO code and rate, parsing the text into a number on
 * every read.
 */
package by.soldalio.evrodor.billing;

import com.evrodor.android.util.CurrencyUtil;

public class UserWallet {

    private String amount;
    private String currencyIso;
    private float rate;

    public UserWallet(String amount, String currencyIso, float rate) {
        this.amount = amount;
        this.currencyIso = currencyIso;
        this.rate = rate;
    }

    public String getCurrencyIso() {
        return currencyIso;
    }

    public float getRate() {
        return rate;
    }

    public double getAmount() {
        double value = 0;
        try {
            // A null amount or text such as "abc" throws here, leaving value at 0.
            value = Double.valueOf(amount);
        } catch (Exception e) {
            // a missing or unparsable amount counts as zero
        }
        return value;
    }

    public String getAmountString() {
        // The int cast truncates, so "12.9" shows as 12 followed by the currency symbol.
        return (int)getAmount() + CurrencyUtil.getCurrencySymbol(currencyIso);
    }
}

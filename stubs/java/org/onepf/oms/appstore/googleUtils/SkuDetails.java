/*
 * Stand-in for OpenIAB's googleUtils.SkuDetails (outside code no registry serves): a SKU and its
 * store price text.
 */
package org.onepf.oms.appstore.googleUtils;

public class SkuDetails {

    private String mSku;
    private String mPrice;

    public SkuDetails(String sku, String price) {
        mSku = sku;
        mPrice = price;
    }

    public String getPrice() {
        return mPrice;
    }

    @Override
    public String toString() {
        return "SkuDetails: " + mSku + " " + mPrice;
    }
}

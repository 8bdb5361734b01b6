/*
 * Stand-in for OpenIAB's googleUtils.Purchase (outside code no registry serves): a store purchase
 * with its receipt. Only tests make one, handing it to a purchase-finished listener as the store would.
 */
package org.onepf.oms.appstore.googleUtils;

public class Purchase {

    private String mSku;
    private String mOriginalJson;
    private String mSignature;
    private String mAppstoreName;

    public Purchase(String sku, String originalJson, String signature, String appstoreName) {
        mSku = sku;
        mOriginalJson = originalJson;
        mSignature = signature;
        mAppstoreName = appstoreName;
    }

    public String getSku() {
        return mSku;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    public String getAppstoreName() {
        return mAppstoreName;
    }

    @Override
    public String toString() {
        return "Purchase(" + mAppstoreName + "): " + mOriginalJson;
    }
}

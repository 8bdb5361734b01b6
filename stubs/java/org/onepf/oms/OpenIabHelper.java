/*
 * Stand-in for OpenIAB's OpenIabHelper (outside code no registry serves). It answers unpaid: setup
 * succeeds with the first store the options name, the inventory is empty and every purchase flow
 * ends as cancelled by the user.
 */
package org.onepf.oms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Inventory;
import org.onepf.oms.appstore.googleUtils.Purchase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The real OpenIAB helper does more than this class. handleActivityResult always returns false
 * here, whereas OpenIAB returns true when the result belongs to its own purchase flow and handles
 * it there.
 */
public class OpenIabHelper {

    private static final String TAG = "OpenIabHelper";

    private Options mOptions;

    public OpenIabHelper(Context context, Options options) {
        mOptions = options;
    }

    public void startSetup(final IabHelper.OnIabSetupFinishedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Setup finished with store " + getConnectedAppstoreName());
                listener.onIabSetupFinished(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public String getConnectedAppstoreName() {
        return mOptions.mStoreNames.isEmpty() ? null : mOptions.mStoreNames.get(0);
    }

    public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) {
        Log.d(TAG, "Inventory queried for " + moreSkus + ": no purchases");
        return new Inventory();
    }

    public void launchPurchaseFlow(Activity activity, String sku, String itemType, int requestCode,
                                   IabHelper.OnIabPurchaseFinishedListener listener, String extraData) {
        Log.d(TAG, "Purchase flow for " + sku + ": unpaid");
        listener.onIabPurchaseFinished(new IabResult(IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void consume(Purchase purchase) {
        Log.d(TAG, "Consumed " + purchase);
    }

    public void dispose() {
        Log.d(TAG, "Disposed");
    }

    public static class Options {

        private List<String> mStoreNames = new ArrayList<>();

        public static class Builder {

            private Options mOptions = new Options();

            /**
             * This setter ignores its argument, as do setVerifyMode and addStoreKeys. In OpenIAB
             * these options set how stores are searched and how purchases are verified.
             */
            public Builder setStoreSearchStrategy(int strategy) {
                return this;
            }

            public Builder setVerifyMode(int verifyMode) {
                return this;
            }

            public Builder addAvailableStoreNames(String... storeNames) {
                mOptions.mStoreNames.addAll(Arrays.asList(storeNames));
                return this;
            }

            public Builder addStoreKeys(Map<String, String> storeKeys) {
                return this;
            }

            public Options build() {
                return mOptions;
            }
        }
    }
}

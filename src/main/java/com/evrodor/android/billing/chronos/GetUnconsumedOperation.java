/*
 * Queries the connected app store's inventory for every SKU that SkuManager lists for that store,
 * and returns all purchases the inventory reports, as a Chronos background operation. The SKU
 * details map from the same query is kept so a caller can read it through getSkuMap() after run()
 * has finished. Before run() or after a failed run that map is null. Any failure, including a null
 * inventory, leaves run() as a RuntimeException.
 */
package com.evrodor.android.billing.chronos;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.redmadrobot.chronos.ChronosOperation;
import com.redmadrobot.chronos.ChronosOperationResult;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.onepf.oms.OpenIabHelper;
import org.onepf.oms.SkuManager;
import org.onepf.oms.appstore.googleUtils.Inventory;
import org.onepf.oms.appstore.googleUtils.Purchase;
import org.onepf.oms.appstore.googleUtils.SkuDetails;

/**
 * Operation to get the list of "restored" unconsumed purchases.
 */
public class GetUnconsumedOperation extends ChronosOperation<List<Purchase>> {

    /**
     * Result type that Chronos uses to deliver the list returned by run().
     */
    public static final class Result extends ChronosOperationResult<List<Purchase>> {
    }

    private OpenIabHelper mHelper;
    /**
     * Set only by a successful run(), so it is null until then.
     */
    private Map<String, SkuDetails> mSkuMap;

    /**
     * Creates operation.
     * @param helper initialized OpenIabHelper
     */
    public GetUnconsumedOperation(OpenIabHelper helper) {
        mHelper = helper;
    }

    @Nullable
    @Override
    public List<Purchase> run() {
        try {
            // The SKU list is scoped to the store the helper is connected to, so the helper must
            // already be set up and connected.
            String appstore = mHelper.getConnectedAppstoreName();
            List<String> allSkusInTheStore = SkuManager.getInstance().getAllStoreSkus(appstore);

            Log.d("TZBillingActivity", "Get list of unconsumed purchases...");
            // Passing true asks the store for SKU details along with purchases, which is what
            // fills the map later exposed by getSkuMap().
            Inventory inventory = mHelper.queryInventory(true, allSkusInTheStore);
            if (inventory == null) {
                // A null inventory becomes an IOException so it takes the same wrapped-failure
                // path as exceptions from the helper itself.
                throw new IOException("Inventory is null!");
            }
            mSkuMap = inventory.getSkuMap();
            Log.d("TZBillingActivity", "SKU map: " + mSkuMap.toString());
            Log.d("TZBillingActivity", "List of unconsumed purchases received: " + inventory.getAllPurchases().toString());

            return inventory.getAllPurchases();

        } catch (Exception e) {
            // Checked and unchecked failures alike leave run() as a RuntimeException rather than
            // as a null or partial list.
            throw new RuntimeException(e);
        }
    }

    public Map<String, SkuDetails> getSkuMap() {
        return mSkuMap;
    }

    @NonNull
    @Override
    public Class<? extends ChronosOperationResult<List<Purchase>>> getResultClass() {
        return Result.class;
    }
}

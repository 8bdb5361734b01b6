/*
 * Stand-in for OpenIAB's SkuManager (outside code no registry serves): keeps the mapping from the
 * app's SKUs to each store's SKUs; a SKU with no mapping stays as it is.
 */
package org.onepf.oms;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SkuManager {

    private static SkuManager sInstance;

    private Map<String, Map<String, String>> mStoreSkus = new HashMap<>();

    public static synchronized SkuManager getInstance() {
        if (sInstance == null) {
            sInstance = new SkuManager();
        }
        return sInstance;
    }

    public SkuManager mapSku(String sku, String storeName, String storeSku) {
        Map<String, String> skus = mStoreSkus.get(storeName);
        if (skus == null) {
            skus = new LinkedHashMap<>();
            mStoreSkus.put(storeName, skus);
        }
        skus.put(sku, storeSku);
        return this;
    }

    public String getStoreSku(String storeName, String sku) {
        Map<String, String> skus = mStoreSkus.get(storeName);
        return skus != null && skus.containsKey(sku) ? skus.get(sku) : sku;
    }

    public List<String> getAllStoreSkus(String storeName) {
        Map<String, String> skus = mStoreSkus.get(storeName);
        return skus == null ? new ArrayList<String>() : new ArrayList<>(skus.values());
    }
}

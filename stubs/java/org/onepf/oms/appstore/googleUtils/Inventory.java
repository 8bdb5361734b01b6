/*
 * Stand-in for OpenIAB's googleUtils.Inventory (outside code no registry serves): what a store
 * query found; the stand-in helper hands back an empty one.
 */
package org.onepf.oms.appstore.googleUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory {

    private Map<String, SkuDetails> mSkuMap = new HashMap<>();

    public Map<String, SkuDetails> getSkuMap() {
        return mSkuMap;
    }

    public List<Purchase> getAllPurchases() {
        return new ArrayList<>();
    }
}

/*
 * Registers the app's eight ruble-priced product SKUs with SkuManager for the store ids
 * "com.google.play" and "com.samsung.apps". It also exposes the store list, a store-to-public-key
 * map and a per-store product catalogue. The constructor runs when getInstance first finds no
 * instance, and it performs the SkuManager mapping that getSkus later relies on to turn each base
 * SKU into the id a given store expects. getBillingActivityIntent packs the store list and key map
 * into an Intent that starts BillingActivity.
 */
package by.soldalio.evrodor.billing.v3;

import android.content.Context;
import android.content.Intent;

import com.evrodor.android.tzapi.model.data.Sku;

import java.util.ArrayList;
import java.util.HashMap;

import org.onepf.oms.SkuManager;

public class InAppConfig {
  private static final String SKU_RUB_LOW = "ru.evrodor.androidapp.purchase.low";
  private static final String SKU_RUB_MED = "ru.evrodor.androidapp.purchase.medium";
  private static final String SKU_RUB_MED2 = "ru.evrodor.androidapp.purchase.medium2";
  private static final String SKU_RUB_MED3 = "ru.evrodor.androidapp.purchase.medium3";
  private static final String SKU_RUB_HIGH = "ru.evrodor.androidapp.purchase.high";
  private static final String SKU_RUB_VERYHIGH = "ru.evrodor.androidapp.purchase.veryhigh";
  private static final String SKU_RUB_SUPER = "ru.evrodor.androidapp.purchase.super";
  private static final String SKU_RUB_MEGA = "ru.evrodor.androidapp.purchase.mega";

  private static final String SUMSUNG_GROUP_ID = "YOUR_SAMSUNG_GROUP_ID";

  public static final String YANDEX_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAr8yuEyNf5YAuk0JSgqAmD1GvzQIBP+hfG4m9QTudldSIkD5arbll+V+0G+HHd4uowSsA6x5zbh6bwDiT1sDWifdEynT4tAkbSg5NcT2qoMRfigQJd3BofN8NZEDpwcMZ15ztHy5iugtGfjFB9shI18+YlcOS7cGS8t6xeaOz0BGoBBv2dAEVyYbbAs/tR//9JKYaYmvwUTT8JEEXJ0h+Ft2+fKhl60ZikFB/kwxMctkh0ZJQsnwa4RwSJq1SyxZEM67O5mGDf9xSoMBdjz9OpG6oexRMcvFwaVXtzK388aQlTAwuhHZiEHpf/qF8fYM7d2qIna7iR9K+O+SrizZ8AQIDAQAB";

  /**
   * This array only drives the mapping loop in the constructor, while getSkus names each constant
   * explicitly, so a new SKU has to be added in both places.
   */
  private static final String[] SKU_ARRAY = {
          SKU_RUB_LOW,
          SKU_RUB_MED,
          SKU_RUB_MED2,
          SKU_RUB_MED3,
          SKU_RUB_HIGH,
          SKU_RUB_VERYHIGH,
          SKU_RUB_SUPER,
          SKU_RUB_MEGA,

  };

  private String[] STORE_LIST = {
          // Google Play
          "com.google.play",
          // Samsung
          "com.samsung.apps",
  };
  /**
   * Maps a store id to its public key; it is filled in the constructor and passed to
   * BillingActivity as an Intent extra.
   */
  private HashMap<String, String> STORE_KEYS_MAP = new HashMap<String, String>();

  private static InAppConfig _instance = null;

  private InAppConfig() {
    STORE_KEYS_MAP.put(
        "com.yandex.store",
        YANDEX_PUBLIC_KEY);

    // Create skus for billing stores
    SkuManager skuManager = SkuManager.getInstance();

    // Each base SKU gets one mapping per store id, matching the two entries in STORE_LIST.
    for (int i = 0; i < SKU_ARRAY.length; i++) {
      skuManager.mapSku(SKU_ARRAY[i], "com.google.play", SKU_ARRAY[i]);
      // Samsung ids are the group id and the SKU joined by a slash, e.g. SUMSUNG_GROUP_ID +
      // "/ru.evrodor.androidapp.purchase.low"; Google Play keeps the SKU unchanged.
      skuManager.mapSku(SKU_ARRAY[i], "com.samsung.apps", SUMSUNG_GROUP_ID + "/" + SKU_ARRAY[i]);
    }
  }

  public static InAppConfig getInstance() {
    if (_instance == null)
      _instance = new InAppConfig();

    return _instance;
  }

  public String[] getStoreList() {
    return STORE_LIST;
  }

  public HashMap<String, String> getStoreKeysMap() {
    return STORE_KEYS_MAP;
  }

  /**
   * Because this is an instance method, the constructor's SkuManager mappings already exist by the
   * time it runs.
   */
  public ArrayList<Sku> getSkus(String store) {

    // The initial capacity of 8 matches the eight entries added below.
    ArrayList<Sku> skusList = new ArrayList<Sku>(8);
    SkuManager sm = SkuManager.getInstance();

    skusList.add(new Sku(sm.getStoreSku(store, SKU_RUB_LOW), 100.0, "RUB", "100\u20BD"));
    skusList.add(new Sku(sm.getStoreSku(store, SKU_RUB_MED), 200.0, "RUB", "200\u20BD"));
    skusList.add(new Sku(sm.getStoreSku(store, SKU_RUB_MED2), 250.0, "RUB", "250\u20BD"));
    skusList.add(new Sku(sm.getStoreSku(store, SKU_RUB_MED3), 300.0, "RUB", "300\u20BD"));
    skusList.add(new Sku(sm.getStoreSku(store, SKU_RUB_HIGH), 500.0, "RUB", "500\u20BD"));
    skusList.add(new Sku(sm.getStoreSku(store, SKU_RUB_VERYHIGH), 1400.0, "RUB", "1400\u20BD"));
    skusList.add(new Sku(sm.getStoreSku(store, SKU_RUB_SUPER), 1700.0, "RUB", "1700\u20BD"));
    skusList.add(new Sku(sm.getStoreSku(store, SKU_RUB_MEGA), 2700.0, "RUB", "2700\u20BD"));

    return skusList;
  }


  public static Intent getBillingActivityIntent(Context context) {
    Intent billingIntent = new Intent(context, BillingActivity.class);
    // BillingActivity has to read these extras back under the same two keys; the HashMap is stored
    // as a Serializable extra.
    billingIntent.putExtra("IAB_CONFIG_STORE_LIST", InAppConfig.getInstance().getStoreList());
    billingIntent.putExtra("IAB_CONFIG_STORE_KEYS", InAppConfig.getInstance().getStoreKeysMap());
    return billingIntent;
  }
}

/* Stand-in for the Google Play in-app billing helper (not the real one): the details and
   purchases a query found. */
package com.android.vending.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    private final Map<String, SkuDetails> mDetails = new HashMap<>();
    private final Map<String, Purchase> mPurchases = new HashMap<>();

    void addSkuDetails(SkuDetails details) {
        mDetails.put(details.getSku(), details);
    }

    void addPurchase(Purchase purchase) {
        mPurchases.put(purchase.getSku(), purchase);
    }

    public boolean hasDetails(String sku) {
        return mDetails.containsKey(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        return mDetails.get(sku);
    }

    public boolean hasPurchase(String sku) {
        return mPurchases.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return mPurchases.get(sku);
    }
}

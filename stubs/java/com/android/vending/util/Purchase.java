/* Stand-in for the Google Play in-app billing helper (not the real one): a purchase of a SKU. */
package com.android.vending.util;

public class Purchase {
    private final String mSku;
    private final String mItemType;

    /**
     * The real helper builds a purchase from the store's JSON and a signature; this stub takes the
     * fields directly.
     */
    Purchase(String sku, String itemType) {
        mSku = sku;
        mItemType = itemType;
    }

    public String getSku() {
        return mSku;
    }

    public String getItemType() {
        return mItemType;
    }
}

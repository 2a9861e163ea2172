/* Stand-in for the Google Play in-app billing helper (not the real one): a product in the
   store's catalogue. */
package com.android.vending.util;

public class SkuDetails {
    private final String mSku;
    private final String mTitle;
    private final String mDescription;
    private final String mPrice;
    private final String mType;

    /**
     * The real helper parses these fields from the store's JSON.
     */
    SkuDetails(String sku, String title, String description, String price, String type) {
        mSku = sku;
        mTitle = title;
        mDescription = description;
        mPrice = price;
        mType = type;
    }

    public String getSku() {
        return mSku;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getPrice() {
        return mPrice;
    }

    public String getType() {
        return mType;
    }
}

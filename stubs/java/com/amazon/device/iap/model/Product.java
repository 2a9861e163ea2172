/* Stand-in for Amazon in-app purchasing (not the real one): a product in the store's
   catalogue. */
package com.amazon.device.iap.model;

public final class Product {
    private final String mSku;
    private final String mTitle;
    private final String mDescription;
    private final Price mPrice;
    private final ProductType mProductType;

    public Product(String sku, String title, String description, Price price,
            ProductType productType) {
        mSku = sku;
        mTitle = title;
        mDescription = description;
        mPrice = price;
        mProductType = productType;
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

    public Price getPrice() {
        return mPrice;
    }

    public ProductType getProductType() {
        return mProductType;
    }
}

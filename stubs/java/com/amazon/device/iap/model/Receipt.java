/* Stand-in for Amazon in-app purchasing (not the real one): the receipt of a purchase. */
package com.amazon.device.iap.model;

public final class Receipt {
    private final String mSku;
    private final ProductType mProductType;

    public Receipt(String sku, ProductType productType) {
        mSku = sku;
        mProductType = productType;
    }

    public String getSku() {
        return mSku;
    }

    public ProductType getProductType() {
        return mProductType;
    }
}

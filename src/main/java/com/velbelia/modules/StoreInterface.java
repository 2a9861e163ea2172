/*
 * Declares the product loading, purchase and restore calls that each store module implements.
 */
package com.velbelia.modules;

public interface StoreInterface
{
    void loadProducts(String[] productId, boolean[] consumable);
    void purchaseProduct(String productId, boolean consumable);
    void restorePurchases();
}

/*
 * Adapts a GooglePlay billing helper to StoreInterface and passes its results to native code. The
 * constructor installs a listener whose callbacks turn product loads and purchases into
 * Native.store* calls. mProductsToLoad holds the product IDs that are still waiting for details,
 * each mapped to its consumable flag. loadProducts adds IDs to it and queries them, a successful
 * product load removes that SKU, and a later connection queries whatever is left. onActivityResult
 * passes activity results to the helper so it can complete a purchase flow.
 */
package com.velbelia.modules;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velbelia.application.Log;
import com.velbelia.application.Native;
import com.yl.devkit.android.thirdparty.GooglePlay;
import com.yl.devkit.android.thirdparty.GooglePlayListener;
import com.yl.devkit.android.thirdparty.GooglePlayProduct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import junit.framework.Assert;

public class GooglePlayWrapper extends Module implements StoreInterface {
    private static GooglePlayWrapper mInstance;

    /**
     * Creates the shared instance on the first call and returns the same object afterwards, so the
     * listener is set only once.
     */
    public static GooglePlayWrapper getInstance() {
        if (mInstance == null) {
            mInstance = new GooglePlayWrapper();
        }
        return mInstance;
    }

    private GooglePlayWrapper() {
        // mGooglePlay comes from its field initializer, so it already exists when this listener is
        // set.
        mGooglePlay.setListener(new GooglePlayListener() {
            @Override
            public void onConnected(boolean isConnected) {
                if (isConnected) {
                    // Only products that are still pending are queried again, e.g. IDs requested
                    // before the connection was ready.
                    if (!mProductsToLoad.isEmpty()) {
                        mGooglePlay.queryInventoryAsync(mProductsToLoad);
                    }
                    Log.d(TAG, "Connection complete.");
                } else {
                    Log.e(TAG, "Connection failure.");
                }
            }

            public void onProductInfoLoaded(boolean isLoaded, GooglePlayProduct product) {
                if (isLoaded) {
                    boolean isBuyed = product.isBuyed();
                    String sku = product.getSku();
                    String title = product.getTitle();
                    String description = product.getDescription();
                    String price = product.getPrice();
                    // Removing the SKU keeps it out of the query made on the next connection or
                    // loadProducts call.
                    mProductsToLoad.remove(sku);
                    Log.d(TAG, "Product loaded:\n" + "  sku: " + sku + "\n" + "  title: " + title + "\n" + "  description: " + description + "\n" + "  price: " + price + "\n" + "  is_buyed: " + isBuyed);
                    Native.storeOnProductLoaded(NAME, true, sku, title, description, price);

                } else {
                    Log.e(TAG, "Product not loaded.");
                    // On failure native code receives false, and every product field is null.
                    Native.storeOnProductLoaded(NAME, false, null, null, null, null);
                }

            }

            @Override
            public void onProductBuyed(boolean isBuyed, GooglePlayProduct product) {
                if (isBuyed) {
                    String sku = product.getSku();
                    Log.d(TAG, "Product purchased:\n" + "  sku: " + sku);
                    Native.storeOnProductPurchased(NAME, true, sku);
                } else {
                    Log.e(TAG, "Product not purchased.");
                    Native.storeOnProductPurchased(NAME, false, null);
                }
            }
        });

        // Starts empty; keys are product IDs and values are their consumable flags.
        mProductsToLoad = new HashMap<String, Boolean>();
    }

    // ----------------------------------------
    // Module methods

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns the helper's verdict, which ModuleManager uses to stop offering the result to
        // other modules.
        return mGooglePlay.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        Assert.assertNotNull(activity);
        mGooglePlay.onCreate(activity, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        mGooglePlay.onDestroy();
    }

    // ----------------------------------------
    // StoreInterface methods

    @Override
    public void loadProducts(String[] ids, boolean[] consumable) {
        Assert.assertNotNull(ids);
        Assert.assertNotSame(ids.length, 0);
        Assert.assertNotNull(consumable);
        Assert.assertNotSame(consumable.length, 0);
        // The two arrays run in parallel, so consumable[i] describes ids[i].
        Assert.assertEquals(ids.length, consumable.length);
        String msg = "loadProducts()";
        for (String id : ids) {
            msg += "\n" + "  " + id;
        }
        Log.i(TAG, msg);
        for (int i = 0; i < ids.length ; i++) {
            String id = ids[i];
            // An ID that is already pending keeps its first flag, e.g. loading "a" as consumable
            // and then as non-consumable leaves it consumable until it loads.
            if (!mProductsToLoad.containsKey(id)) {
                mProductsToLoad.put(id, consumable[i]);
            }
        }
        // The whole pending map is queried, including IDs from earlier calls that have not loaded
        // yet.
        mGooglePlay.queryInventoryAsync(mProductsToLoad);
    }

    @Override
    public void purchaseProduct(String id, boolean consumable) {
        Assert.assertNotNull(id);
        Assert.assertFalse(id.isEmpty());
        Log.i(TAG, "purchaseProduct()\n" + "  id: " + id);
        // Only a launch that fails at once is reported here; the outcome of a started flow arrives
        // through onProductBuyed.
        if (!mGooglePlay.launchPurchaseFlow(id, consumable)) {
            Native.storeOnProductPurchased(NAME, false, null);
            Log.e(TAG, "Purchase error.");
        }
    }

    @Override
    public void restorePurchases() {
        Log.i(TAG, "restorePurchases()");
        ArrayList<String> restoredIds = new ArrayList<String>();
        // Restoring reads the helper's product set and does not start a new query; each product
        // marked as bought adds its SKU.
        Set<GooglePlayProduct> products = mGooglePlay.getProducts();
        for (GooglePlayProduct product : products) {
            if (product.isBuyed()) {
                String id = product.getSku();
                restoredIds.add(id);
                Log.d(TAG, "Purchase restored:\n" + "  sku: " + id);
            }
        }
        // An empty result is reported as failure with a null array, e.g. when no product is bought
        // native code gets false and null.
        if (restoredIds.isEmpty()) {
            Native.storeOnPurchasesRestored(NAME, false, null);
            Log.d(TAG, "Any purchases not found.");
        } else {
            String[] products_restored_ids = restoredIds.toArray(new String[restoredIds.size()]);
            Native.storeOnPurchasesRestored(NAME, true, products_restored_ids);
            Log.d(TAG, "All purchases are restored.");
        }
    }

    // ----------------------------------------

    public boolean initialize(Activity activity, String appKey) {
        Assert.assertNotNull(activity);
        boolean isInitialized = true;
        Log.i(TAG, "initialize()\n" + "  appKey: " + appKey);

        if (!mGooglePlay.initialize(activity, appKey)) {
            Log.e(TAG, "Initialization error.");
            isInitialized = false;
        } else {
            // Only success is reported to native code; a failed initialize logs an error and
            // returns false.
            Native.storeOnInitialized(NAME, true);
            Log.d(TAG, "Initialized.");

        }
        return isInitialized;
    }

    // ----------------------------------------

    public static final String NAME = "GooglePlay";
    private static final String TAG = "GooglePlayWrapper";

    private GooglePlay mGooglePlay = GooglePlay.getInstance();
    private Map<String, Boolean> mProductsToLoad;
}

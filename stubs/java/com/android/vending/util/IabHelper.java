/* Stand-in for the Google Play in-app billing helper (not the real one): answers synchronously,
   unpaid unless a test pays; owned SKUs are kept like an account across helpers. */
package com.android.vending.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IabHelper {
    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    private static final Set<String> PAID = new HashSet<>();
    private static final Set<String> OWNED = new HashSet<>();

    private int mRequestCode;
    private String mPendingSku;
    private OnIabPurchaseFinishedListener mPendingListener;

    /**
     * Unlike the real helper, this constructor ignores the context and the key, so no purchase
     * signature is ever checked.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    /** Only a test calls this: the user paid for sku at the store. */
    public static void pay(String sku) {
        PAID.add(sku);
    }

    /**
     * Setup succeeds at once without binding a billing service.
     */
    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(true));
    }

    public void dispose() {
        mPendingSku = null;
        mPendingListener = null;
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
            QueryInventoryFinishedListener listener) {
        Inventory inventory = new Inventory();
        if (querySkuDetails && moreSkus != null) {
            for (String sku : moreSkus) {
                inventory.addSkuDetails(new SkuDetails(sku, "Product " + sku,
                        "Placeholder description of " + sku, "$0.99", "inapp"));
            }
        }
        for (String sku : OWNED) {
            inventory.addPurchase(new Purchase(sku, "inapp"));
        }
        listener.onQueryInventoryFinished(new IabResult(true), inventory);
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener) {
        mRequestCode = requestCode;
        mPendingSku = sku;
        mPendingListener = listener;
        Intent intent = new Intent("com.android.vending.billing.PURCHASE");
        intent.putExtra("sku", sku);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Unlike the real helper, this stub ignores resultCode and data: pay() alone decides success,
     * so a cancelled screen answers like an unpaid one.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (mPendingListener == null || requestCode != mRequestCode) {
            return false;
        }
        String sku = mPendingSku;
        OnIabPurchaseFinishedListener listener = mPendingListener;
        mPendingSku = null;
        mPendingListener = null;
        if (PAID.remove(sku)) {
            OWNED.add(sku);
            listener.onIabPurchaseFinished(new IabResult(true), new Purchase(sku, "inapp"));
        } else {
            listener.onIabPurchaseFinished(new IabResult(false), null);
        }
        return true;
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        OWNED.remove(purchase.getSku());
        listener.onConsumeFinished(purchase, new IabResult(true));
    }
}

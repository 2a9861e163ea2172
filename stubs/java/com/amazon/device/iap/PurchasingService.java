/* Stand-in for Amazon in-app purchasing (not the real one): answers the registered listener
   synchronously, unpaid unless a test pays; every product is an entitlement. */
package com.amazon.device.iap;

import android.content.Context;

import com.amazon.device.iap.model.Price;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PurchasingService {
    private static final Set<String> PAID = new HashSet<>();
    private static final Set<String> OWNED = new HashSet<>();
    private static PurchasingListener sListener;

    private PurchasingService() {
    }

    /** Only a test calls this: the user paid for sku at the store. */
    public static void pay(String sku) {
        PAID.add(sku);
    }

    /**
     * Unlike Amazon's service, this stub ignores the context. Its requests return nothing instead
     * of a RequestId, and they answer the listener during the call, or not at all when no listener
     * is registered.
     */
    public static void registerListener(Context context, PurchasingListener listener) {
        sListener = listener;
    }

    public static void getUserData() {
        if (sListener != null) {
            sListener.onUserDataResponse(
                    new UserDataResponse(UserDataResponse.RequestStatus.SUCCESSFUL));
        }
    }

    public static void getPurchaseUpdates(boolean reset) {
        if (sListener == null) {
            return;
        }
        List<Receipt> receipts = new ArrayList<>();
        for (String sku : OWNED) {
            receipts.add(new Receipt(sku, ProductType.ENTITLED));
        }
        sListener.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(
                PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL, receipts, false));
    }

    public static void getProductData(Set<String> skus) {
        if (sListener == null) {
            return;
        }
        Map<String, Product> products = new LinkedHashMap<>();
        for (String sku : skus) {
            // Every SKU asked for gets a product at a fixed 0.99 USD, typed ENTITLED, so no SKU is
            // ever unavailable in this stub.
            Price price = new Price(new BigDecimal("0.99"), Currency.getInstance("USD"));
            products.put(sku, new Product(sku, "Product " + sku,
                    "Placeholder description of " + sku, price, ProductType.ENTITLED));
        }
        sListener.onProductDataResponse(new ProductDataResponse(
                ProductDataResponse.RequestStatus.SUCCESSFUL, products));
    }

    public static void purchase(String sku) {
        if (sListener == null) {
            return;
        }
        Receipt receipt = new Receipt(sku, ProductType.ENTITLED);
        if (OWNED.contains(sku)) {
            sListener.onPurchaseResponse(new PurchaseResponse(
                    PurchaseResponse.RequestStatus.ALREADY_PURCHASED, receipt));
        } else if (PAID.remove(sku)) {
            OWNED.add(sku);
            sListener.onPurchaseResponse(new PurchaseResponse(
                    PurchaseResponse.RequestStatus.SUCCESSFUL, receipt));
        } else {
            sListener.onPurchaseResponse(new PurchaseResponse(
                    PurchaseResponse.RequestStatus.FAILED, null));
        }
    }
}

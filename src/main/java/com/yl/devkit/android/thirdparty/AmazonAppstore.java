/*
 * Handles in-app purchases through the Amazon Appstore SDK as one shared instance and reports
 * results to a single AmazonAppstoreListener. initialize checks permissions and that the store app
 * is installed, registers the SDK listener in onCreate, then asks for user data in onResume. A
 * successful user data reply starts paging through purchase updates. When the last page arrives,
 * the store is marked available and onConnected(true) is sent. Product data and purchase requests
 * need the store to be available and allow one request in flight at a time, tracked by
 * mIsRequested. Receipts and product data both merge into one map of products keyed by SKU.
 */
package com.yl.devkit.android.thirdparty;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.Price;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import junit.framework.Assert;

public final class AmazonAppstore {
	
	/**
	 * Becomes true only after every page of purchase updates has been read, and false again when
	 * an update request fails. getProductData and purchase refuse to start while it is false.
	 */
	private boolean mIsAvailable = false;
	private boolean mIsInitialized = false;
	/**
	 * Set when a product data or purchase request is sent, and cleared in the matching response
	 * callback whatever its status. A second request is refused until the first one answers.
	 */
	private boolean mIsRequested = false;
	private Activity mActivity = null;
	/**
	 * Holds one entry per SKU seen in product data or receipts. Entries are updated in place and
	 * never removed.
	 */
	private HashMap<String, AmazonAppstoreProduct> mProducts = new HashMap<String, AmazonAppstoreProduct>();
	private AmazonAppstoreListener mListener = null;
	
	private static AmazonAppstore mInstance;
		
	private PurchasingListener mPurchasingListener = new PurchasingListener() {
		@Override
		public void onUserDataResponse(UserDataResponse response) {
			switch (response.getRequestStatus()) {
				case SUCCESSFUL:
					// Successful user data leads straight into reading past purchases. A failure
					// here reports onConnected(false) without changing mIsAvailable.
					PurchasingService.getPurchaseUpdates(false);
					break;
				case FAILED:
				case NOT_SUPPORTED:
					if (mListener != null)
						 mListener.onConnected(false);
					break;
				default:
					/* Do nothing */
					break;
			}
		}
		
		@Override
		public void onPurchaseUpdatesResponse(
				PurchaseUpdatesResponse response) {
			switch (response.getRequestStatus()) {
				case FAILED:
				case NOT_SUPPORTED:
					mIsAvailable = false;
					if (mListener != null)
						 mListener.onConnected(false);
					break;
				case SUCCESSFUL:
					for (final Receipt i: response.getReceipts())
						onAddProduct(i);
					// More pages are requested before connecting, so the listener only hears
					// onConnected(true) once all past purchases are in the map.
					if (response.hasMore()) {
						PurchasingService.getPurchaseUpdates(false);
					} else {
						mIsAvailable = true;
						if (mListener != null)
							 mListener.onConnected(true);
					}
					break;
				default:
					/* Do nothing */
					break;
			}
		}
		
		@Override
		public void onPurchaseResponse(PurchaseResponse response) {
			switch (response.getRequestStatus()) {
				case SUCCESSFUL:
				// ALREADY_PURCHASED is treated as success, so the listener gets the product in
				// both cases.
				case ALREADY_PURCHASED:
					final AmazonAppstoreProduct lProduct = onAddProduct(response.getReceipt());
					if (mListener != null)
						 mListener.onProductBuyed(true, lProduct);
					break;
				case FAILED:
				case INVALID_SKU:
				case NOT_SUPPORTED:
					if (mListener != null)
						 mListener.onProductBuyed(false, null);
					break;
				default:
					break;
			}
			mIsRequested = false;
		}
		
		@Override
		public void onProductDataResponse(ProductDataResponse response) {
			switch (response.getRequestStatus()) {
				case SUCCESSFUL:
					final Map<String, Product> lProductData 
						= response.getProductData();
					// The listener gets one onProductInfoLoaded call per product returned, not one
					// call for the whole batch.
					for (final String i: lProductData.keySet()) {
						final AmazonAppstoreProduct lProduct = onAddProduct(lProductData.get(i));
						if (mListener != null)
							 mListener.onProductInfoLoaded(true, lProduct);
					}
					break;
				case FAILED:
				case NOT_SUPPORTED:
					if (mListener != null)
						 mListener.onProductInfoLoaded(false, null);
					break;
				default:
					break;
			}
			mIsRequested = false;			
		}
	};
		
	public static boolean checkPermissions(Activity activity) {
		Assert.assertNotNull(activity);		
		int lResult;
		lResult = activity.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE");
		if (lResult == PackageManager.PERMISSION_DENIED)
			return false;
		lResult = activity.checkCallingOrSelfPermission("android.permission.INTERNET");
		if (lResult == PackageManager.PERMISSION_DENIED)
			return false;		
		return true;
	}
	
	public static boolean checkSupport(Activity activity) {
		Assert.assertNotNull(activity);
		boolean lResult = false;
		try {
			final PackageManager packageManager = activity.getPackageManager();
			// The lookup throws NameNotFoundException when the Amazon store package is not
			// installed, which leaves the result false.
			packageManager.getPackageInfo("com.amazon.venezia", 0);
			lResult = true;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return lResult;
	}
	
	public static AmazonAppstore getInstance() {
		if (mInstance == null)
			mInstance = new AmazonAppstore();
		return mInstance;
	}
	
	public AmazonAppstoreProduct getProduct(String sku) {
		return mProducts.get(sku);
	}
	
	public Set<AmazonAppstoreProduct> getProducts() {
		// Returns a new set, so callers cannot change the map through it.
		return new HashSet<AmazonAppstoreProduct>(mProducts.values());
	}
	
	private AmazonAppstore() {
		// DO NOTHING		
	}
	
	public void onCreate(Activity activity, Bundle savedInstanceState) {
		Assert.assertNotNull(activity);
		if (!mIsInitialized)
			return;
		mActivity = activity;
		// The listener is registered with the application context rather than the activity.
		PurchasingService.registerListener(mActivity.getApplicationContext(), mPurchasingListener);
	}
	
	public void onDestroy() {
		if (mIsInitialized)
			mActivity = null;
	}
	
	public void onResume() {
		if (mIsInitialized)
			PurchasingService.getUserData();
	}
	
	public boolean isAvailable() {
		return mIsAvailable;
	}
	
	public boolean isInitialized() {
		return mIsInitialized;
	}
	
	public boolean isRequested() {
		return mIsRequested;
	}
	
	public boolean initialize(Activity activity) {
		Assert.assertNotNull(activity);
		if (!checkPermissions(activity))
			return false;
		if (!checkSupport(activity))
			return false;
		if (mIsInitialized)
			return false;
		// Set before onCreate and onResume because both do nothing while it is false.
		mIsInitialized = true;
		this.onCreate(activity, null);
		this.onResume();
		return true;
	}
	
	public boolean release() {
		if (mIsInitialized) {
			this.onDestroy();
			mIsInitialized = false;
			return true;
		}
		return false;
	}
	
	public boolean getProductData(Set<String> skuSet) {
		Assert.assertNotNull(skuSet);
		// An empty SKU set fails the assertion instead of returning false.
		Assert.assertFalse(skuSet.isEmpty());
		if (!mIsAvailable)
			return false;
		if (mIsRequested)
			return false;
		mIsRequested = true;
		PurchasingService.getProductData(skuSet);		
		return true;
	}
	
	public boolean purchase(String sku) {
		Assert.assertNotNull(sku);
		Assert.assertFalse(sku.isEmpty());
		final AmazonAppstoreProduct lProduct
			= mProducts.get(sku);
		// An entitlement already owned is reported as bought at once, even when the store is not
		// available, and no store request is made.
		if (lProduct != null && lProduct.mIsBuyed) {
			if (mListener != null)
				 mListener.onProductBuyed(true, lProduct);
			return true;
		}
		if (!mIsAvailable)
			return false;
		if (mIsRequested)
			return false;
		mIsRequested = true;
		PurchasingService.purchase(sku);
		return true;
	}
	
	public void setListener(AmazonAppstoreListener listener) {
		mListener = listener;
	}
	
	public AmazonAppstoreListener getListener() {
		return mListener;
	}
	
	public Activity getActivity() {
		return mActivity;
	}
	
	private AmazonAppstoreProduct onAddProduct(Product product) {
		final String lSku = product.getSku();
		AmazonAppstoreProduct lProduct
			= mProducts.get(lSku);
		if (lProduct == null) {
			lProduct = new AmazonAppstoreProduct();
			mProducts.put(lSku, lProduct);
		}
		final Price lPrice = product.getPrice();
		lProduct.mDescription = product.getDescription();
		// The price text is the value followed by the currency symbol; for example, 0.99 with a
		// dollar symbol gives 0.99$.
		lProduct.mPrice = lPrice.getValue().toString() + lPrice.getCurrency().getSymbol();
		lProduct.mSku = lSku;
		lProduct.mTitle = product.getTitle();
		// Unknown product types leave the earlier type unchanged.
		switch (product.getProductType()) {
			case CONSUMABLE:
				lProduct.mType 
					= AmazonAppstoreProduct.Type.CONSUMABLE;
				break;
			case ENTITLED:
				lProduct.mType 
					= AmazonAppstoreProduct.Type.ENTITLED;
				break;
			case SUBSCRIPTION:
				lProduct.mType 
					= AmazonAppstoreProduct.Type.SUBSCRIPTION;
				break;
			default:
				break;
		}
		return lProduct;
	}
	
	private AmazonAppstoreProduct onAddProduct(Receipt receipt) {
		final String lSku = receipt.getSku();
		AmazonAppstoreProduct lProduct
			= mProducts.get(lSku);
		if (lProduct == null) {
			lProduct = new AmazonAppstoreProduct();
			mProducts.put(lSku, lProduct);
		}
		// A receipt carries only the SKU and type, so title, description and price stay as earlier
		// product data left them.
		lProduct.mSku = lSku;
		switch (receipt.getProductType()) {
			case CONSUMABLE:
				lProduct.mType 
					= AmazonAppstoreProduct.Type.CONSUMABLE;
				break;
			case ENTITLED:
				// Only entitled receipts mark a product as bought; consumables and subscriptions
				// are never recorded as owned.
				lProduct.mIsBuyed = true;
				lProduct.mType 
					= AmazonAppstoreProduct.Type.ENTITLED;
				break;
			case SUBSCRIPTION:
				lProduct.mType 
					= AmazonAppstoreProduct.Type.SUBSCRIPTION;
				break;
			default:
				break;
		}
		return lProduct;
	}
		
}

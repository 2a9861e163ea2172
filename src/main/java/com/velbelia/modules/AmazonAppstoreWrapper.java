/*
 * Connects an app-store billing helper to the native side. Calls from native code to load, buy or
 * restore products go to the shared AmazonAppstore object, and the listener set in the private
 * constructor sends each result back through Native under NAME. Product ids that have been asked
 * for are held in a pending set. That set is sent again when the store connects, and it shrinks as
 * each product's data arrives. initialize should run before loads or purchases, and the activity
 * callbacks are passed straight through.
 */
package com.velbelia.modules;

import android.app.Activity;
import android.os.Bundle;

import com.velbelia.application.Log;
import com.velbelia.application.Native;
import com.yl.devkit.android.thirdparty.AmazonAppstore;
import com.yl.devkit.android.thirdparty.AmazonAppstoreListener;
import com.yl.devkit.android.thirdparty.AmazonAppstoreProduct;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import junit.framework.Assert;

public class AmazonAppstoreWrapper extends Module implements StoreInterface
{
	static public final String NAME = "AmazonAppstore";
	private static final String TAG = "AmazonAppstoreWrapper";

	/**
	 * Created on the first getInstance call and reused on every later call.
	 */
	static private AmazonAppstoreWrapper mInstance = null;
	static public AmazonAppstoreWrapper getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new AmazonAppstoreWrapper();
		}
		return mInstance;
	}

	private AmazonAppstore mAmazonAppstore = AmazonAppstore.getInstance();
	/**
	 * Ids requested but not yet returned: loadProducts adds to it, each loaded sku leaves it, and
	 * onConnected requests whatever is left.
	 */
	private HashSet<String> mProductsToLoad;

	private AmazonAppstoreWrapper()
	{
		mAmazonAppstore.setListener(new AmazonAppstoreListener()
		{
			@Override
			public void onConnected(boolean result)
			{
				if (result)
				{
					// Requests made before the connection finished are sent again here, and an
					// empty set sends nothing.
					if (!mProductsToLoad.isEmpty())
					{
						mAmazonAppstore.getProductData(mProductsToLoad);
					}

					Log.d(TAG, "Connection complete.");
				}
				else
				{
					Log.e(TAG, "Connection failure.");
				}
			}

			@Override
			public void onProductInfoLoaded(boolean result, AmazonAppstoreProduct product)
			{
				if (result)
				{
					String lSku = product.getSku();
					String lTitle = product.getTitle();
					String lDescription = product.getDescription();
					String lPrice = product.getPrice();

					// Removing the sku keeps a later reconnect from fetching it again; a sku not
					// in the set leaves the set unchanged.
					mProductsToLoad.remove(lSku);

					Log.d(TAG,
						"Product loaded:" +
						"\n  sku: " + lSku +
						"\n  title: " + lTitle +
						"\n  description: " + lDescription +
						"\n  price: " + lPrice
					);
					Native.storeOnProductLoaded(NAME, true, lSku, lTitle, lDescription, lPrice);
				}
				else
				{
					Log.e(TAG, "Product not loaded.");
					// A failure carries no sku, so the native side learns only that some product
					// failed.
					Native.storeOnProductLoaded(NAME, false, null, null, null, null);
				}
			}

			@Override
			public void onProductBuyed(boolean result, AmazonAppstoreProduct product)
			{
				if (result)
				{
					String lSku = product.getSku();

					Log.d(TAG, "Product purchased:" +
						"\n  sku: " + lSku
					);
					Native.storeOnProductPurchased(NAME, true, lSku);
				}
				else
				{
					Log.e(TAG, "Product not purchased.");
					Native.storeOnProductPurchased(NAME, false, null);
				}
			}
		});
		mProductsToLoad = new HashSet<String>();
	}

	// Activity Events

	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState)
	{
		Assert.assertNotNull(activity);

		mAmazonAppstore.onCreate(activity, savedInstanceState);
	}

	@Override
	public void onDestroy()
	{
		mAmazonAppstore.onDestroy();
	}

	@Override
	public void onResume()
	{
		mAmazonAppstore.onResume();
	}

	// Module StoreInterface

	@Override
	public void loadProducts(String[] ids, boolean[] isConsumable)
	{
		Assert.assertNotNull(ids);
		Assert.assertNotSame(ids.length, 0);
		Assert.assertNotNull(isConsumable);
		Assert.assertNotSame(isConsumable.length, 0);
		// The arrays must pair one to one, but isConsumable is only checked and never passed to
		// the store.
		Assert.assertEquals(ids.length, isConsumable.length);

		{
			String lMessage = "loadProducts()";
			for (String id : ids)
			{
				lMessage += "\n  " + id;
			}
			Log.i(TAG, lMessage);
		}

		// The whole pending set is sent, not just the new ids: loading {a} and then {b} before any
		// reply requests {a, b} the second time.
		List<String> lList = Arrays.asList(ids);
		mProductsToLoad.addAll(lList);
		mAmazonAppstore.getProductData(mProductsToLoad);
	}

	@Override
	public void purchaseProduct(String id, boolean isConsumable)
	{
		Assert.assertNotNull(id);
		Assert.assertFalse(id.isEmpty());

		Log.i(TAG,
			"purchaseProduct()" +
			"\n  id: " + id
		);

		// A false return means the purchase never started, so the failure is reported at once;
		// otherwise the outcome comes later through onProductBuyed.
		if (!mAmazonAppstore.purchase(id))
		{
			Native.storeOnProductPurchased(NAME, false, null);
			Log.e(TAG, "Purchase error.");
		}
	}

	@Override
	public void restorePurchases()
	{
		Log.i(TAG, "restorePurchases()");

		ArrayList<String> lPurchasedProducts = new ArrayList<String>();
		// Restored ids come from the product set the helper returns, checked through isBuyed;
		// nothing is requested from the store here.
		Set<AmazonAppstoreProduct> lProducts = mAmazonAppstore.getProducts();

		for (AmazonAppstoreProduct product : lProducts)
		{
			if (product.isBuyed())
			{
				String lSku = product.getSku();

				lPurchasedProducts.add(lSku);

				Log.d(TAG, "Purchase restored:" +
					"\n  sku: " + lSku
				);
			}
		}

		// With no bought product the result is false with a null array; three products with one
		// bought gives true with a one-element array.
		if (lPurchasedProducts.isEmpty())
		{
			Native.storeOnPurchasesRestored(NAME, false, null);
			Log.d(TAG, "Any purchases not found.");
		}
		else
		{
			String[] lIds = lPurchasedProducts.toArray(new String[lPurchasedProducts.size()]);

			Native.storeOnPurchasesRestored(NAME, true, lIds);
			Log.d(TAG, "All purchases are restored.");
		}
	}

	public boolean initialize(Activity activity)
	{
		Assert.assertNotNull(activity);

		Log.i(TAG, "initialize()");

		boolean result = true;
		// On failure only a log line is written and Native is not called; success is reported as
		// storeOnInitialized(NAME, true).
		if (!mAmazonAppstore.initialize(activity))
		{
			Log.e(TAG, "Initialization error.");
			result = false;
		}
		else
		{
			Native.storeOnInitialized(NAME, true);
			Log.d(TAG, "Initialized.");
		}

		return result;
	}
}

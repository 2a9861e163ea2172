/*
 * Callbacks that AmazonAppstore sends for connection, product data and purchase results.
 */
package com.yl.devkit.android.thirdparty;

public interface AmazonAppstoreListener {
	void onConnected(boolean state);
	void onProductInfoLoaded(boolean state, AmazonAppstoreProduct product);
	void onProductBuyed(boolean state, AmazonAppstoreProduct product);		
}

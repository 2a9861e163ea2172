package com.yl.devkit.android.thirdparty;

/**
 * An Amazon Appstore product as AmazonAppstore fills it from the product data and receipts it
 * receives.
 */
public final class AmazonAppstoreProduct {
	public enum Type {
		CONSUMABLE,
		ENTITLED,
		SUBSCRIPTION,
	}

	/**
	 * Package-private so AmazonAppstore can fill them; each stays null, or false, until it does.
	 */
	String mSku = null;
	String mTitle = null;
	String mDescription = null;
	String mPrice = null;
	Type mType = null;
	boolean mIsBuyed = false;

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

	public boolean isBuyed() {
		return mIsBuyed;
	}
}

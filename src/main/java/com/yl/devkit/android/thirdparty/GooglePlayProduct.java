package com.yl.devkit.android.thirdparty;

/**
 * A Google Play product as GooglePlay fills it from the details and purchases it receives.
 */
public final class GooglePlayProduct {
    public enum Type {
        INAPP,
        SUBSCRIPTION,
    }

    /**
     * Package-private so GooglePlay can fill them; each stays null, or false, until it does.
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

    /**
     * Null until GooglePlay sets it, otherwise INAPP or SUBSCRIPTION.
     */
    public Type getType() {
        return mType;
    }

    public boolean isBuyed() {
        return mIsBuyed;
    }
}

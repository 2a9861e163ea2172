/* Stand-in for the Google Play in-app billing helper (not the real one): the result of a call. */
package com.android.vending.util;

public class IabResult {
    private final boolean mSuccess;

    IabResult(boolean success) {
        mSuccess = success;
    }

    public boolean isSuccess() {
        return mSuccess;
    }
}

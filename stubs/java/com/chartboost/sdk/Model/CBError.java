/* Stand-in for the Chartboost SDK (not the real SDK): why an interstitial failed. */
package com.chartboost.sdk.Model;

public class CBError {
    public enum CBImpressionError {
        /** showInterstitial was called before startWithAppId. */
        SESSION_NOT_STARTED
    }
}

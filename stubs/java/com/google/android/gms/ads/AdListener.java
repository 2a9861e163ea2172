/* Stand-in for the AdMob SDK (not the real SDK): interstitial callbacks, empty unless overridden;
   InterstitialAd calls them synchronously. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}

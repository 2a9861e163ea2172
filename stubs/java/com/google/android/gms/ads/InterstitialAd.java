/* Stand-in for the AdMob SDK (not the real SDK): loadAd succeeds when a non-empty ad unit id is
   set; show() opens a loaded ad and the viewer closes it at once. */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    /** The error code reported when no ad unit id is set. */
    private static final int ERROR_INVALID_REQUEST = 1;

    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // AdMob throws IllegalStateException when no ad unit id is set.
        if (adUnitId == null || adUnitId.isEmpty()) {
            if (listener != null) {
                listener.onAdFailedToLoad(ERROR_INVALID_REQUEST);
            }
            return;
        }
        loaded = true;
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        // The ad is used up as it is shown.
        loaded = false;
        if (listener != null) {
            listener.onAdOpened();
            listener.onAdClosed();
        }
    }
}

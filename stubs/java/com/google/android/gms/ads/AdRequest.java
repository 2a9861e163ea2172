/* Stand-in for the AdMob SDK (not the real SDK): an ad request carries nothing; the ad unit id on
   the view or interstitial decides whether a load succeeds. */
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

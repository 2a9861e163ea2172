/* Stand-in for the AdMob SDK (not the real SDK): a banner view; loadAd succeeds when a non-empty
   ad unit id is set. */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private AdSize adSize;
    private String adUnitId;
    private boolean loaded;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        // The banner has no listener here; a failed load leaves a banner loaded earlier in place.
        if (adUnitId != null && !adUnitId.isEmpty()) {
            loaded = true;
        }
    }

    /** Releases the banner: it shows no ad any more. */
    public void destroy() {
        loaded = false;
    }
}

/* Stand-in for the MillennialMedia SDK (not the real SDK): fetch() readies an ad when an apid is
   set, display() shows it once; the listener hears each step synchronously. */
package com.millennialmedia.android;

import android.content.Context;

public class MMInterstitial implements MMAd {
    private String apid;
    private RequestListener listener;
    private boolean available;

    public MMInterstitial(Context context) {
    }

    public void setApid(String apid) {
        this.apid = apid;
    }

    public void setListener(RequestListener listener) {
        this.listener = listener;
    }

    public void fetch() {
        if (apid == null || apid.isEmpty()) {
            // A failed fetch leaves an ad fetched earlier in place.
            if (listener != null) {
                listener.requestFailed(this, new MMException("No apid set"));
            }
            return;
        }
        available = true;
        if (listener != null) {
            listener.requestCompleted(this);
        }
    }

    public boolean isAdAvailable() {
        return available;
    }

    public void display() {
        if (!available) {
            return;
        }
        // The ad is used up as it is shown; the viewer closes it at once.
        available = false;
        if (listener != null) {
            listener.MMAdOverlayLaunched(this);
            listener.MMAdOverlayClosed(this);
        }
    }
}

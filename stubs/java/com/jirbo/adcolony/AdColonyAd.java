/* Stand-in for the AdColony SDK (not the real SDK): the common base of the video and rewarded
   ads; an ad is ready when its zone is configured. */
package com.jirbo.adcolony;

public abstract class AdColonyAd {
    final String zoneId;
    AdColonyAdListener listener;

    AdColonyAd(String zoneId) {
        this.zoneId = zoneId;
    }

    public boolean isReady() {
        return AdColony.READY_ZONES.contains(zoneId);
    }

    public void show() {
        if (!isReady() || AdColony.paused) {
            return;
        }
        // The zone keeps its ready ad, so it can be shown again.
        if (listener != null) {
            listener.onAdColonyAdStarted(this);
        }
        onPlayed();
        if (listener != null) {
            listener.onAdColonyAdAttemptFinished(this);
        }
    }

    /** Called between started and attempt finished, once the video has played through. */
    void onPlayed() {
    }
}

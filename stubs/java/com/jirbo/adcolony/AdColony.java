/* Stand-in for the AdColony SDK (not the real SDK): configure() gives each zone one ready ad;
   the V4VC listeners are kept here; every callback is made synchronously. */
package com.jirbo.adcolony;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AdColony {
    /** Configured zones, in configuration order; each has its ready ad. */
    static final Set<String> READY_ZONES = new LinkedHashSet<>();
    static final List<AdColonyV4VCListener> V4VC_LISTENERS = new ArrayList<>();
    /** While paused no ad is shown. */
    static boolean paused;

    public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
        // A new configuration replaces the zones of an earlier one.
        READY_ZONES.clear();
        for (String zoneId : zoneIds) {
            READY_ZONES.add(zoneId);
        }
    }

    public static void addAdAvailabilityListener(AdColonyAdAvailabilityListener listener) {
        // The listener hears that each configured zone is available. Availability never changes
        // afterwards, so the listener need not be kept.
        for (String zoneId : READY_ZONES) {
            listener.onAdColonyAdAvailabilityChange(true, zoneId);
        }
    }

    public static void addV4VCListener(AdColonyV4VCListener listener) {
        V4VC_LISTENERS.add(listener);
    }

    public static void removeV4VCListener(AdColonyV4VCListener listener) {
        V4VC_LISTENERS.remove(listener);
    }

    public static void pause() {
        paused = true;
    }

    public static void resume(Activity activity) {
        paused = false;
    }
}

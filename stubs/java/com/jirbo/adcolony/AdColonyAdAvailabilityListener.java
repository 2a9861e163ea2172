/* Stand-in for the AdColony SDK (not the real SDK): hears a zone's ad become available. */
package com.jirbo.adcolony;

public interface AdColonyAdAvailabilityListener {
    void onAdColonyAdAvailabilityChange(boolean available, String zoneId);
}

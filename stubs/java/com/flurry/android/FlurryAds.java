/* Stand-in for the Flurry ads SDK (not the real SDK): fetchAd readies an ad space, displayAd puts
   a plain View for it in the given group, removeAd takes it out and closes it; callbacks are synchronous. */
package com.flurry.android;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class FlurryAds {
    /** The size each ready ad space was fetched with. */
    private static final Map<String, FlurryAdSize> READY_SPACES = new HashMap<>();
    /** The ad view of each ad space on screen. */
    private static final Map<String, View> SHOWN_ADS = new HashMap<>();
    private static FlurryAdListener listener;

    public static void setAdListener(FlurryAdListener listener) {
        FlurryAds.listener = listener;
    }

    public static boolean isAdReady(String adSpace) {
        return READY_SPACES.containsKey(adSpace);
    }

    public static void fetchAd(Context context, String adSpace, ViewGroup viewGroup, FlurryAdSize size) {
        READY_SPACES.put(adSpace, size);
        if (listener != null) {
            listener.spaceDidReceiveAd(adSpace);
        }
    }

    public static void displayAd(Context context, String adSpace, ViewGroup viewGroup) {
        // Only a ready ad space that is not already on screen is displayed; it stays ready.
        if (!READY_SPACES.containsKey(adSpace) || SHOWN_ADS.containsKey(adSpace)) {
            return;
        }
        FlurryAdType type = READY_SPACES.get(adSpace) == FlurryAdSize.FULLSCREEN
                ? FlurryAdType.FULLSCREEN : FlurryAdType.BANNER;
        if (listener != null && !listener.shouldDisplayAd(adSpace, type)) {
            return;
        }
        View adView = new View(context);
        viewGroup.addView(adView);
        SHOWN_ADS.put(adSpace, adView);
    }

    public static void removeAd(Context context, String adSpace, ViewGroup viewGroup) {
        View adView = SHOWN_ADS.remove(adSpace);
        if (adView != null) {
            viewGroup.removeView(adView);
            if (listener != null) {
                listener.onAdClosed(adSpace);
            }
        }
    }
}

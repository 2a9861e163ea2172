/* Stand-in for the Chartboost SDK (not the real SDK): after startWithAppId an interstitial is
   shown at once and stays open until onBackPressed() closes it. */
package com.chartboost.sdk;

import android.app.Activity;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;

public class Chartboost {
    private static boolean started;
    private static CBLogging.Level loggingLevel;
    private static ChartboostDelegate delegate;
    /** The location of the interstitial on screen, or null when none is open. */
    private static String openLocation;

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        started = true;
    }

    public static void setLoggingLevel(CBLogging.Level level) {
        loggingLevel = level;
    }

    public static void setDelegate(ChartboostDelegate delegate) {
        Chartboost.delegate = delegate;
    }

    // The lifecycle calls have nothing to do: the interstitial is not a screen of its own.
    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void showInterstitial(String location) {
        if (!started) {
            if (delegate != null) {
                delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.SESSION_NOT_STARTED);
            }
            return;
        }
        if (delegate != null && !delegate.shouldRequestInterstitial(location)) {
            return;
        }
        if (delegate != null && !delegate.shouldDisplayInterstitial(location)) {
            return;
        }
        openLocation = location;
        if (delegate != null) {
            delegate.didDisplayInterstitial(location);
        }
    }

    public static boolean onBackPressed() {
        if (openLocation == null) {
            return false;
        }
        String location = openLocation;
        openLocation = null;
        if (delegate != null) {
            delegate.didCloseInterstitial(location);
        }
        return true;
    }
}

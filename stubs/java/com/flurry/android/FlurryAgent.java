/* Stand-in for the Flurry analytics SDK (not the real SDK): each logged event is written as one
   line through android.util.Log with tag "FlurryAgent". */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    private static boolean logEnabled;
    private static String apiKey;
    private static boolean sessionStarted;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void init(Context context, String apiKey) {
        FlurryAgent.apiKey = apiKey;
    }

    public static void onStartSession(Context context) {
        sessionStarted = true;
    }

    public static void onEndSession(Context context) {
        sessionStarted = false;
    }

    public static void logEvent(String eventName) {
        // Real Flurry sends events to its servers, not to logcat.
        Log.i(TAG, eventName);
    }

    public static void logEvent(String eventName, Map<String, String> parameters) {
        Log.i(TAG, eventName + " " + parameters);
    }
}

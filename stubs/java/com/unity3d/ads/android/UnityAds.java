/* Stand-in for the UnityAds SDK (not the real SDK): init() fetches a video, show() plays it to
   the end and fetches the next; the listener hears each step synchronously. */
package com.unity3d.ads.android;

import android.app.Activity;

public class UnityAds {
    private static Activity activity;
    private static IUnityAdsListener listener;
    private static boolean ready;

    public static void init(Activity activity, String gameId, IUnityAdsListener listener) {
        UnityAds.activity = activity;
        UnityAds.listener = listener;
        ready = true;
        listener.onFetchCompleted();
    }

    public static void changeActivity(Activity activity) {
        UnityAds.activity = activity;
    }

    public static boolean canShow() {
        return ready;
    }

    public static boolean canShowAds() {
        return ready;
    }

    public static void show() {
        // Needs a fetched video and an activity to show it over.
        if (!ready || activity == null) {
            return;
        }
        ready = false;
        listener.onShow();
        listener.onVideoStarted();
        listener.onVideoCompleted("default", false);
        listener.onHide();
        // The next video is fetched as this one closes.
        ready = true;
        listener.onFetchCompleted();
    }
}

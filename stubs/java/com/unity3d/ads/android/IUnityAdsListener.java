/* Stand-in for the UnityAds SDK (not the real SDK): the callbacks of fetching and showing a video. */
package com.unity3d.ads.android;

public interface IUnityAdsListener {
    void onFetchCompleted();

    void onFetchFailed();

    void onShow();

    void onVideoStarted();

    void onVideoCompleted(String rewardItemKey, boolean skipped);

    void onHide();
}

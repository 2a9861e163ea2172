/*
 * Receives ad events that the Flurry wrapper forwards: fetch results, including ads already ready,
 * plus opens, clicks and closes.
 */
package com.yl.devkit.android.thirdparty;

/**
 * Flurry listener
 */
public interface FlurryListener
{
    ////////////////////////////////////////////////////////////////////////////
    // Event callbacks
    ////////////////////////////////////////////////////////////////////////////
 
    public void onAdReceive(boolean isSuccess, String adSpace);
 
    /**
     * Called from shouldDisplayAd just before an ad shows.
     */
    public void onAdOpened(String adSpace);

    public void onAdClicked(String adSpace);

    public void onAdClosed(String adSpace);
}

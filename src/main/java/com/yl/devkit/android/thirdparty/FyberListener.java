/*
 * Receives results forwarded by the Fyber wrapper: coin deltas from requestNewCoins and
 * interstitial availability.
 */
package com.yl.devkit.android.thirdparty;

import android.content.Intent;

/**
 * Fyber listener
 */
public interface FyberListener
{
    ////////////////////////////////////////////////////////////////////////////
    // Event callbacks
    ////////////////////////////////////////////////////////////////////////////
 
    public void onCoinsReceived(double amount);
    
    /**
     * intent is null whenever isSuccess is false, both for no ad and for errors.
     */
    public void onInterstitialAdAvailable(boolean isSuccess, Intent intent);
}

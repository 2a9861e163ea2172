/*
 * Wraps the Unity Ads SDK behind the ad module interface, so the game can request and show
 * full-screen ads and hear about results through Native callbacks. initialize reads a game ID from
 * the settings bundle, marks the wrapper initialized, then runs onCreate, which starts the SDK and
 * registers one listener for all SDK events. Only the FULLSCREEN banner type does any work. A load
 * that cannot be answered at once is parked in a flag, and the next fetch callback answers it and
 * clears the flag. The video, offer wall and coin calls do nothing.
 */
package com.velbelia.modules;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.velbelia.application.Log;
import com.velbelia.application.Native;
import com.unity3d.ads.android.IUnityAdsListener;
import com.unity3d.ads.android.UnityAds;

import junit.framework.Assert;

public class UnityAdsWrapper extends Module implements AdInterface{
    
    public static final String TAG = UnityAdsWrapper.class.getSimpleName();
    
    /**
     * Set once the SDK init call has been made in onCreate and cleared by onDestroy. Load and show
     * calls check it first; while it is false, loadBanner answers with a failure right away.
     */
    private boolean mConnected;
    /**
     * True while a FULLSCREEN load is waiting for the SDK. The fetch callbacks report to Native
     * only while it is set and then clear it, so each parked request gets at most one response.
     */
    private boolean mInterstitialRequested;
    /**
     * Guards onCreate, onDestroy and onResume so they do nothing before initialize has succeeded.
     * It also stops initialize from running a second time.
     */
    private boolean mInitialized;
    private String mGameID;
    private Activity mActivity;
    private static UnityAdsWrapper mInstance;
    
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Lifecycle calls can arrive before initialize, and without a game ID there is nothing to
        // start.
        if (!mInitialized)
            return;
        mActivity = activity;
        UnityAds.init(mActivity, mGameID, new IUnityAdsListener() {
            
            @Override
            public void onVideoStarted() {}
            
            @Override
            public void onVideoCompleted(String rewardItemKey, boolean skipped) {
                // Points are reported only for a video watched to the end. The reward key is not
                // passed on, and the amount is always 0.
                if (!skipped) Native.onAdPointsReceived(TAG, 0);
            }
            
            @Override
            public void onShow() {
                Native.onAdDidOpen(TAG);
            }
            
            @Override
            public void onHide() {
                Native.onAdDidClose(TAG);                
            }
            
            @Override
            public void onFetchFailed() {
                // Fetch events that arrive with no pending load are ignored, so Native only hears
                // about loads it asked for.
                if (mInterstitialRequested) {
                    Log.i(TAG, "[onFetchFailed()] Failed to load ad.");
                    Native.onAdResponse(TAG, 2, false, "");
                    mInterstitialRequested = false;
                }
            }
            
            @Override
            public void onFetchCompleted() {
                if (mInterstitialRequested) {
                    Log.i(TAG, "[onFetchCompleted()] Ad loaded.");
                    Native.onAdResponse(TAG, 2, true, "");
                    mInterstitialRequested = false;
                }
            }
        });
        // Marked connected as soon as init is called, not when an ad is fetched. Readiness is
        // checked on each call with canShow and canShowAds.
        mConnected = true;
    }
    
    @Override
    public void onDestroy() {
        if (mInitialized) {
            mConnected = false;
            mActivity = null;                            
        }
    }
    
    @Override
    public void onResume() {
        if (mInitialized) UnityAds.changeActivity(mActivity);
    }
    
    @Override
    public void loadBanner(BannerType bannerType, String parameter) {
        // When not connected, an immediate failed response is sent so the caller is not left
        // waiting.
        if (!mConnected) {
            Native.onAdResponse(TAG, 2, false, "");
        } else {
            Log.i(TAG, "[loadBanner()] 'bannerType': " + bannerType.toString());              
            switch (bannerType) {
                case BOTTOM: {
                    break;
                }               
                case FULLSCREEN: {
                    // An ad that is already ready is reported as loaded at once. Otherwise the
                    // request waits for onFetchCompleted or onFetchFailed. BOTTOM and TOP send no
                    // response at all.
                    if (UnityAds.canShow() && UnityAds.canShowAds()) {
                        Log.i(TAG, "[loadBanner()] Ad loaded.");
                        Native.onAdResponse(TAG, 2, true, "");
                    } else {
                        mInterstitialRequested = true;
                    }
                    break;
                }
                case TOP: {
                    break;
                }
                default:
                    break;
            }
        }      
    }

    @Override
    public void showBanner(BannerType bannerType, String parameter) {
        if (!mConnected) return;
        Log.i(TAG, "[showBanner()] 'bannerType': " + bannerType.toString());        
        switch (bannerType) {
            case BOTTOM: {
                break;
            }               
            case FULLSCREEN: {
                // When no ad is ready, this does nothing and sends no callback.
                if (UnityAds.canShow() && UnityAds.canShowAds())
                    UnityAds.show();
                break;
            }
            case TOP: {                  
                break;
            }
            default:
                break;
        }
    }
    
    @Override
    public void hideBanner(BannerType bannerType, String parameter) {}

    @Override
    public void loadVideo(String parameter) {
        // DO NOTHING
        
    }

    @Override
    public void showVideo(String parameter) {
        // DO NOTHING
        
    }   
    
    @Override
    public void showOffersWall() {
        // DO NOTHING
    }
    
    @Override
    public void requestCoins() {
        // DO NOTHING
    }

    public static UnityAdsWrapper getInstance() {
        // Creates the single shared instance on the first call; later calls return the same
        // object.
        if (mInstance == null) mInstance = new UnityAdsWrapper();
        return mInstance;
    }
    
    /**
     * Checks network state, internet and external storage write permissions in that order,
     * stopping at the first one denied and logging its name.
     */
    public static boolean checkPermissions(Activity activity) {
        Assert.assertNotNull(activity);        
        int lResult;
        lResult = activity.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE");
        if (lResult == PackageManager.PERMISSION_DENIED) {
            Log.e(TAG, "[checkPermissions()] 'android.permission.ACCESS_NETWORK_STATE' is denied!");
            return false;
        }
        lResult = activity.checkCallingOrSelfPermission("android.permission.INTERNET");
        if (lResult == PackageManager.PERMISSION_DENIED) {
            Log.e(TAG, "[checkPermissions()] 'android.permission.INTERNET' is denied!");
            return false;
        }
        lResult = activity.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
        if (lResult == PackageManager.PERMISSION_DENIED) {
            Log.e(TAG, "[checkPermissions()] 'android.permission.WRITE_EXTERNAL_STORAGE' is denied!");
            return false;
        }          
        return true;
    }
    
    public boolean initialize(Activity activity, Bundle settings) {
        Assert.assertNotNull(activity);
        Assert.assertNotNull(settings);        
        // A second initialize, or any missing permission, returns false without touching the game
        // ID.
        if (mInitialized || !checkPermissions(activity)) return false;               
        if (settings.containsKey("GameID")) {
            mGameID = settings.getString("GameID");
            // Set before onCreate because onCreate returns early while the flag is false. A bundle
            // without GameID leaves the wrapper uninitialized and returns false.
            mInitialized = true;
            this.onCreate(activity, null);
            Log.i(TAG, "[initialize()] Complete.");
            return true;            
        }
        Log.e(TAG, "[initialize()] 'GameID' is not found!");
        return false;
    }

}

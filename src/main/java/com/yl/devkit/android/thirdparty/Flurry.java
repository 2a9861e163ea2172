package com.yl.devkit.android.thirdparty;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.ViewGroup;

import com.flurry.android.FlurryAdListener;
import com.flurry.android.FlurryAdSize;
import com.flurry.android.FlurryAdType;
import com.flurry.android.FlurryAds;
import com.flurry.android.FlurryAgent;

import junit.framework.Assert;

/**
 * Flurry SDK wrapper
 * Please add SDK to project first
 * The 'KEY' setting holds the Flurry API key of the project
 */
public final class Flurry
{   
    /**
     * Banner positions and fullscreen for fetchAd; mapped one to one onto the SDK sizes by
     * getFlurryAdSize.
     */
    public enum AdSize
    {
        BANNER_TOP,
        BANNER_BOTTOM,
        FULLSCREEN,
    }
    
    /**
     * Bundle key under which initialize expects the API key; initialize refuses a bundle without
     * it.
     */
    public static final String SETTINGS_KEY_STRING = "KEY";

    /**
     * Lazily created singleton; getInstance does no locking, so it is meant to be called from one
     * thread.
     */
    private static Flurry mInstance = null;
    
    /**
     * True only between onStart and onStop while initialized; every ad and event call returns
     * false when this is false.
     */
    private boolean mIsAvailable = false;
    private boolean mIsDebugMode = false;
    
    private boolean mIsInitialized = false;
    
    private Activity mActivity = null;
    
    private Bundle mSettings = null;
    
    private FlurryListener mListener = null;
    
    /**
     * Check the permission for Flurry usage
     * @param activity The Activity instance
     * @return true for have enough permission, false otherwise
     */
    public static boolean checkPermissions(Activity activity)
    {
        // Both permissions are required; denial of either makes initialize return false without
        // touching the SDK.
        Assert.assertNotNull(activity);

        boolean result = true;

        int lResult = activity.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE");
        int lResult2 = activity.checkCallingOrSelfPermission("android.permission.INTERNET");
        if (lResult == PackageManager.PERMISSION_DENIED || lResult2 == PackageManager.PERMISSION_DENIED)
        {
            result = false;
        }

        return result;
    }
    
    /**
     * Get the instance.
     * @return The instance
     */
    public static Flurry getInstance()
    {
        // Not synchronized: two threads racing here could each build an instance.
        if (mInstance == null)
        {
            mInstance = new Flurry();
        }
        
        return mInstance;
    }

    /**
     * The constructor function.
     */
    private Flurry()
    {
    }
    
    /**
     * The activity life cycle callback
     * @param activity The activity
     * @param savedInstanceState The saved instance state
     */
    public void onCreate(Activity activity, Bundle savedInstanceState)
    {
        // Does nothing until initialize has run, because mSettings is null before that and the key
        // read below would fail.
        Assert.assertNotNull(activity);

        if (!mIsInitialized)
        {
            return;
        }
            
        mActivity = activity;
        
        if (mIsDebugMode)
        {
            // Logging must be switched on before init to cover its output, so setDebugMode has to
            // be called before initialize.
            FlurryAgent.setLogEnabled(true);
        }
        
        // The ad listener is registered before init so no early ad callbacks are missed.
        FlurryAds.setAdListener(mFlurryAdListener);
        FlurryAgent.init(mActivity, mSettings.getString(SETTINGS_KEY_STRING));
    }

    /**
     * The activity life cycle callback
     */
    public void onDestroy()
    {
        // Clears the activity even when not initialized; later ad calls are still guarded by
        // mIsAvailable.
        mActivity = null;
    }

    /**
     * The activity life cycle callback
     */
    public void onStart()
    {
        if (!mIsInitialized)
        {
            return;
        }

        // Uses the activity stored by onCreate, so onCreate must have run first after initialize.
        FlurryAgent.onStartSession(mActivity);
        mIsAvailable = true;
    }

    /**
     * The activity life cycle callback
     */
    public void onStop()
    {
        if (!mIsInitialized)
        {
            return;
        }

        // Cleared before the session ends so no call slips through while the session closes.
        mIsAvailable = false;
        FlurryAgent.onEndSession(mActivity);
    }
    
    /**
     * Check whether an ad is ready for the ad space
     * @param adSpace The ad space
     * @return true if an ad is ready, false otherwise
     */
    public boolean isAdReady(String adSpace)
    {
        Assert.assertNotNull(adSpace);
        // Empty ad space names are rejected by assertion, not by the return value.
        Assert.assertFalse(adSpace.isEmpty());

        if (!mIsAvailable)
        {
            return false;
        }

        return FlurryAds.isAdReady(adSpace);
    }

    /**
     * Get the SDK available state, which controlled by the activity life cycle
     * @return The SDK available state, which controlled by the activity life cycle
     */
    public boolean isAvailable()
    {
        return mIsAvailable;
    }

    /**
     * Get the SDK is under debug mode
     * @return The SDK is under debug mode
     */
    public boolean isDebugMode()
    {
        return mIsDebugMode;
    }

    /**
     * Get the initialized state
     * @return The initialized state
     */
    public boolean isInitialized()
    {
        return mIsInitialized;
    }

    /**
     * Initialize the necessary components
     * @param activity The activity
     * @param settings The settings of current game
     * @return The execute result
     */
    public boolean initialize(Activity activity, Bundle settings)
    {
        boolean result = false;
        
        Assert.assertNotNull(activity);
        Assert.assertNotNull(settings);
        
        // Fails, returning false, if the key is missing, permissions are denied or it is already
        // initialized; a second call does not replace the settings.
        if (settings.containsKey(SETTINGS_KEY_STRING) &&
            checkPermissions(activity) &&
            !mIsInitialized)
        {
            mSettings = settings;
            
            // Set before the manual onCreate and onStart, which return early while this is false.
            mIsInitialized = true;
            
            // call the life cycle functions manually
            onCreate(activity, null);
            onStart();
            
            result = true;
        }
        
        return result;
    }
    
    /**
     * Release the necessary components
     * @return The execute result
     */
    public boolean release()
    {
        boolean result = false;
        
        if (mIsInitialized)
        {
            // Reverse of initialize: end the session, drop the activity, then clear the flag so
            // the callbacks are not skipped.
            onStop();
            onDestroy();
            
            mIsInitialized = false;
                        
            mSettings = null;
            
            result = true;
        }
        
        return result;
    }

    /**
     * Fetch the ad
     * @param adSpace The ad space
     * @param adView The ad view
     * @param adSize The ad size
     * @return The execute result
     */
    public boolean fetchAd(String adSpace, ViewGroup adView, AdSize adSize)
    {
        boolean result = false;

        Assert.assertNotNull(adSpace);
        Assert.assertFalse(adSpace.isEmpty());
        Assert.assertNotNull(adView);

        if (!mIsAvailable)
        {
            return result;
        }
        
        result = true;
        
        // Judge the Ad existance first
        if (FlurryAds.isAdReady(adSpace))
        {
            if (mListener != null)
            {
                mListener.onAdReceive(true, adSpace);
            }
            
            return result;
        }

        // Result is true once the fetch is started; success or failure arrives later through the
        // ad listener.
        FlurryAds.fetchAd(mActivity, adSpace, adView, getFlurryAdSize(adSize));

        return result;
    }

    /**
     * Display the ad
     * @param adSpace The ad space
     * @param adView The ad view
     * @return The execute result
     */
    public boolean displayAd(String adSpace, ViewGroup adView)
    {
        boolean result = false;

        Assert.assertNotNull(adSpace);
        Assert.assertFalse(adSpace.isEmpty());
        Assert.assertNotNull(adView);

        if (!mIsAvailable)
        {
            return result;
        }
        
        result = true;
        
        // Returns true even when no ad was ready and nothing was shown.
        if (FlurryAds.isAdReady(adSpace))
        {
            FlurryAds.displayAd(mActivity, adSpace, adView);
        }
        
        return result;
    }

    /**
     * Remove the ad
     * @param adSpace The ad space
     * @param adView The ad view
     * @return The execute result
     */
    public boolean removeAd(String adSpace, ViewGroup adView)
    {
        boolean result = false;

        Assert.assertNotNull(adSpace);
        Assert.assertFalse(adSpace.isEmpty());
        Assert.assertNotNull(adView);

        if (!mIsAvailable)
        {
            return result;
        }

        result = true;
        
        FlurryAds.removeAd(mActivity, adSpace, adView);

        return result;
    }

    /**
     * Log some event
     * @param event The event string
     * @return The execute result
     */
    public boolean logEvent(String event)
    {
        boolean result = false;

        Assert.assertNotNull(event);
        Assert.assertFalse(event.isEmpty());

        if (!mIsAvailable)
        {
            return result;
        }

        result = true;
        
        FlurryAgent.logEvent(event);

        return result;
    }

    /**
     * Set the debug mode state
     * @param value The debug mode state
     */
    public void setDebugMode(boolean value)
    {
        mIsDebugMode = value;
    }

    /**
     * Set the listener
     * @param listener The listener
     */
    public void setListener(FlurryListener listener)
    {
        mListener = listener;
    }

    /**
     * Get the listener
     * @return The listener
     */
    public FlurryListener getListener()
    {
        return mListener;
    }

    /**
     * Get the current activity
     * @return The current activity
     */
    public Activity getActivity()
    {
        return mActivity;
    }
    
    /**
     * Forwards SDK ad events to mListener, checked for null on every call since the listener can
     * be replaced at any time.
     */
    private FlurryAdListener mFlurryAdListener = new FlurryAdListener()
    {
        @Override
        public void spaceDidReceiveAd(String adSpace)
        {
            if (mListener != null)
            {
                mListener.onAdReceive(true, adSpace);
            }
        }
        
        @Override
        public void spaceDidFailToReceiveAd(String adSpace)
        {
            if (mListener != null)
            {
                mListener.onAdReceive(false, adSpace);
            }
        }
        
        @Override
        public void onRenderFailed(String adSpace){}
        @Override
        public void onRendered(String adSpace){}

        @Override
        public void onVideoCompleted(String adSpace){}
        
        @Override
        public boolean shouldDisplayAd(String adSpace, FlurryAdType type)
        {
            // Notifies the listener when the ad opens; always returns true, so display is never
            // vetoed.
            if (mListener != null)
            {
                mListener.onAdOpened(adSpace);
            }
            
            return true;
        }
        
        @Override
        public void onApplicationExit(String adSpace){}
        @Override
        public void onAdOpened(String adSpace){}
        
        @Override
        public void onAdClosed(String adSpace)
        {
            if (mListener != null)
            {
                mListener.onAdClosed(adSpace);
            }
        }
        
        @Override
        public void onAdClicked(String adSpace)
        {
            if (mListener != null)
            {
                mListener.onAdClicked(adSpace);
            }
        }
    };
    
    private FlurryAdSize getFlurryAdSize(AdSize adSize)
    {
        FlurryAdSize lFlurryAdSize = null;
        
        switch (adSize)
        {
        case BANNER_TOP:
            lFlurryAdSize = FlurryAdSize.BANNER_TOP;
            break;
            
        case BANNER_BOTTOM:
            lFlurryAdSize = FlurryAdSize.BANNER_BOTTOM;
            break;

        case FULLSCREEN:
            lFlurryAdSize = FlurryAdSize.FULLSCREEN;
            break;

        // Unreachable for the three enum values; a null adSize throws in the switch before
        // reaching here.
        default:
            // Fullscreen as default just for fault tolerance
            lFlurryAdSize = FlurryAdSize.FULLSCREEN;
            break;
        }
        
        return lFlurryAdSize;
    }
}

package com.yl.devkit.android.thirdparty;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.sponsorpay.SponsorPay;
import com.sponsorpay.publisher.SponsorPayPublisher;
import com.sponsorpay.publisher.currency.SPCurrencyServerErrorResponse;
import com.sponsorpay.publisher.currency.SPCurrencyServerListener;
import com.sponsorpay.publisher.currency.SPCurrencyServerSuccessfulResponse;
import com.sponsorpay.publisher.interstitial.SPInterstitialRequestListener;
import com.sponsorpay.utils.SponsorPayLogger;

import junit.framework.Assert;

/**
 * Fyber SDK wrapper
 */
public final class Fyber
{
    /**
     * Lazily created singleton; getInstance is not synchronized.
     */
    private static Fyber mInstance = null;
    
    /**
     * True only between onResume and onPause while initialized; SDK requests return false or null
     * when this is false.
     */
    private boolean mIsAvailable = false;
    private boolean mIsDebugMode = false;
    
    private boolean mIsInitialized = false;
    
    private Activity mActivity = null;
    
    private String mAppID = null;
    private String mSecurityToken = null;
    
    private FyberListener mListener = null;
    
    /**
     * Check the permission for Fyber usage
     * @param activity The Activity instance
     * @return true for have enough permission, false otherwise
     */
    public static boolean checkPermissions(Activity activity)
    {
        boolean result = false;
        
        // Null activity yields false rather than an assertion, unlike the Flurry wrapper.
        if (activity != null)
        {
		    int lResult = activity.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE");
		    int lResult2 = activity.checkCallingOrSelfPermission("android.permission.INTERNET");
		    // Needs phone state as well as network access; any one denied makes initialize fail.
		    int lResult3 = activity.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE");
		    if (lResult != PackageManager.PERMISSION_DENIED && lResult2 != PackageManager.PERMISSION_DENIED && lResult3 != PackageManager.PERMISSION_DENIED)
		    {
		    	result = true;
		    }
        }

        return result;
    }
    
    /**
     * Get the instance.
     * @return The instance
     */
    public static Fyber getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new Fyber();
        }
        
        return mInstance;
    }

    /**
     * The constructor function.
     */
    private Fyber()
    {
    }
    
    /**
     * The activity life cycle callback
     * @param activity The activity
     * @param savedInstanceState The saved instance state
     */
    public void onCreate(Activity activity, Bundle savedInstanceState)
    {
        Assert.assertNotNull(activity);

        if (!mIsInitialized)
        {
            return;
        }
            
        mActivity = activity;
        
    	// Debug mode is read here, so setDebugMode must precede initialize to take effect at
    	// start.
    	SponsorPayLogger.enableLogging(mIsDebugMode);
    }

    /**
     * The activity life cycle callback
     */
    public void onDestroy()
    {
        // Does nothing when not initialized, so release calls it before clearing the flag.
        if (!mIsInitialized)
        {
            return;
        }
        
        mActivity = null;
    }

    /**
     * The activity life cycle callback
     */
    public void onPause()
    {
        if (!mIsInitialized)
        {
            return;
        }

        mIsAvailable = false;
    }

    /**
     * The activity life cycle callback
     */
    public void onResume()
    {
        if (!mIsInitialized)
        {
            return;
        }

        // A runtime failure from start is only printed; availability is still set to true
        // afterwards.
        try
        {
        	SponsorPay.start(mAppID, null, mSecurityToken, mActivity);
        }
        catch (RuntimeException e)
        {
        	e.printStackTrace();
        }
        
        mIsAvailable = true;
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
     * @param appID The app ID of current game
     * @param securityToken The secret security token of current game
     * @return The execute result
     */
    public boolean initialize(Activity activity, String appID, String securityToken)
    {
        boolean result = false;
        
        Assert.assertNotNull(activity);
        Assert.assertNotNull(appID);
        Assert.assertFalse(appID.isEmpty());
        Assert.assertNotNull(securityToken);
        Assert.assertFalse(securityToken.isEmpty());
        
        // A second initialize returns false and keeps the first app ID and token.
        if (checkPermissions(activity) && !mIsInitialized)
        {	        
        	mAppID = appID;
        	mSecurityToken = securityToken;
        	
            // Set before the manual onCreate and onResume, which return early while this is false.
            mIsInitialized = true;
            
            // call the life cycle functions manually
            onCreate(activity, null);
            // onResume, not a separate call, starts the SDK with the stored ID and token.
            onResume();
            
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
            // Pause then destroy while still initialized so both actually run, then clear the
            // credentials.
            onPause();
            onDestroy();
            
            mIsInitialized = false;
                        
            mAppID = null;
            mSecurityToken = null;
            
            result = true;
        }
        
        return result;
    }

    /**
     * Request the intent for interstitial show, delivered through the listener
     * @return The execute result
     */
    public boolean getIntentForInterstitialActivity()
    {
        // False when unavailable; otherwise the SDK result, with the intent arriving later through
        // the listener.
        return mIsAvailable && SponsorPayPublisher.getIntentForInterstitialActivity(mActivity, mSPInterstitialRequestListener);
    }

    /**
     * Get the intent for offer wall show
     * @param shouldStayOpen Whether the offer wall stays open
     * @return The intent, or null if the SDK is not available
     */
    public Intent getIntentForOfferWallActivity(boolean shouldStayOpen)
    {
    	// Uses the application context, so the intent does not hold the activity.
    	return mIsAvailable ? SponsorPayPublisher.getIntentForOfferWallActivity(mActivity.getApplicationContext(), shouldStayOpen) : null;
    }
    
    /**
     * Request new coins
     * @return The execute result
     */
    public boolean requestNewCoins()
    {
        boolean result = false;

        if (!mIsAvailable)
        {
            return result;
        }
        
        result = true;
        
        // The coin delta arrives asynchronously through mSPCurrencyServerListener.
        SponsorPayPublisher.requestNewCoins(mActivity.getApplicationContext(), mSPCurrencyServerListener);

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
    public void setListener(FyberListener listener)
    {
        mListener = listener;
    }

    /**
     * Get the listener
     * @return The listener
     */
    public FyberListener getListener()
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
    
    private SPCurrencyServerListener mSPCurrencyServerListener = new SPCurrencyServerListener()
    {
		// Server errors are not passed on; the listener only hears about successful deltas.
		@Override
		public void onSPCurrencyServerError(SPCurrencyServerErrorResponse response)
		{
		}

		@Override
		public void onSPCurrencyDeltaReceived(SPCurrencyServerSuccessfulResponse response)
		{
            if (mListener != null)
            {
                mListener.onCoinsReceived(response.getDeltaOfCoins());
            }
		}
    };
    
    private SPInterstitialRequestListener mSPInterstitialRequestListener = new SPInterstitialRequestListener()
    {
		@Override
		public void onSPInterstitialAdNotAvailable()
		{
            if (mListener != null)
            {
                // Not-available and error both report false with a null intent.
                mListener.onInterstitialAdAvailable(false, null);
            }
		}

		@Override
		public void onSPInterstitialAdError(String adError)
		{
            if (mListener != null)
            {
                mListener.onInterstitialAdAvailable(false, null);
            }
		}

		@Override
		public void onSPInterstitialAdAvailable(Intent intent)
		{
            if (mListener != null)
            {
                mListener.onInterstitialAdAvailable(true, intent);
            }
		}
    };
}

/*
 * Bridges the AdColony video SDK to the app's native layer through the AdInterface calls,
 * reporting availability, ad open and close, and reward points through Native. initialize reads
 * the app id and zone list from a Bundle, checks permissions, marks the module initialized and
 * then runs onCreate, onStart and onResume itself. onCreate, onDestroy, onPause and onResume do
 * nothing until that flag is set. onCreate builds three listeners and configures the SDK, while
 * onPause and onResume toggle mIsAvailable, which gates loadVideo, showVideo and requestCoins.
 * Zones are addressed by their index in the configured array, passed as a decimal string, and
 * rewards pile up in mAvailableReward until requestCoins hands them over.
 */
package com.velbelia.modules;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.velbelia.application.Log;
import com.velbelia.application.Native;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;
import com.jirbo.adcolony.AdColonyVideoAd;

import junit.framework.Assert;

public class AdColonyWrapper extends Module implements AdInterface
{
	// Module
	public static final String TAG = "AdColony"; 
	
	// ==================================================
	
	// Ad Info
    private String mAppId;
    /**
     * Zone ids in configured order; a zone's position here is the id string exchanged with native,
     * so the second entry is "1".
     */
    private String[] mZoneIds;
    
    
    // default values
    private static AdColonyWrapper mInstance = null;	
    
    private Activity mActivity;
    
    /**
     * Sum of reward amounts from successful rewarded videos not yet handed to native; cleared by
     * requestCoins.
     */
    private int mAvailableReward;
    
    private boolean mIsInitialized;
    /**
     * True between onResume and onPause; loadVideo, showVideo and requestCoins act only while it
     * is set.
     */
    private boolean mIsAvailable;
    
    private AdColonyAdAvailabilityListener mAdAvailabilityListener;
    /**
     * Shared by every ad built in loadVideo and showVideo, so open and close are reported the same
     * way for both ad kinds.
     */
    private AdColonyAdListener mAdListener;

    private AdColonyV4VCListener mV4VCListener;
	
    
	/**
	 * Sets mActivity and the listeners before the SDK is configured; onResume later passes
	 * mActivity back to the SDK, so this must run before onResume.
	 */
	@Override 
	public void onCreate(Activity activity, Bundle savedInstanceState) 
	{
		Assert.assertNotNull(activity);

		if( mIsInitialized )
		{
			mActivity = activity;

			mAdAvailabilityListener = new AdColonyAdAvailabilityListener() 
				{					
				    // Returns the index of the zone in mZoneIds as text, or "" if unknown
				    String convertZoneToId(String zoneId)
                    {
				        boolean lResult = false;
				        
                        // Counts the entries skipped before a match, so a zoneId equal to the
                        // third entry stops with lId 2 and gives "2".
                        int lId = 0;
                        
                        for( String i : mZoneIds )
                        {
                            if( i.equals(zoneId) )
                            {
                                lResult = true;
                                break;
                            }
                            lId++;
                        }
				        
                        return lResult ? String.valueOf(lId) : "";
				    }
				    
					@Override
					public void onAdColonyAdAvailabilityChange(boolean available, String zone_id) 
					{
						Log.i( TAG, "onAdColonyAdAvailabilityChange():\n  available: " + available + "\n  zone_id: " + zone_id );
						// The index string has the same form as loadVideo's parameter, so both
						// kinds of response name a zone the same way; an unknown zone is sent as
						// "".
						Native.onAdVideoResponse( TAG, available, convertZoneToId(zone_id) );
					} 
				};

		    mAdListener = new AdColonyAdListener()
                    {
                @Override
                public void onAdColonyAdAttemptFinished(AdColonyAd ad)
                {
                    Log.d( TAG, "onAdColonyAdAttemptFinished()" );
                    // Sent for each finished attempt, whichever ad kind was shown.
                    Native.onAdDidClose( TAG );
                }
                
                @Override
                public void onAdColonyAdStarted(AdColonyAd ad)
                {
                    Log.d( TAG, "onAdColonyAdStarted()" );
                    Native.onAdDidOpen( TAG );
                }
            };

            mV4VCListener = new AdColonyV4VCListener()
                    {
                @Override
                public void onAdColonyV4VCReward(AdColonyV4VCReward reward)
                {
                    Log.i( TAG, "onAdColonyV4VCReward()" );
                    Log.i( TAG, "reward:"
                            + "\n  success: " + reward.success()
                            + "\n  name: " + reward.name()
                            + "\n  amount" + reward.amount() );
                    // Only a successful reward is added; a skipped video earns nothing.
                    if( reward.success() ) mAvailableReward += reward.amount();
                }
            };

		    // The SDK is configured with the stored app id and the whole zone list before the
		    // listeners are added.
		    AdColony.configure( mActivity, "version:2.1,store:google", mAppId, mZoneIds );
			AdColony.addAdAvailabilityListener( mAdAvailabilityListener );
	        AdColony.addV4VCListener( mV4VCListener );
		}
	}	

	@Override
	public void onDestroy()
	{
		if( mIsInitialized )
		{
			mActivity = null;
			mAdAvailabilityListener = null;
			// onCreate registers a new listener, so this one must not count rewards any more.
			AdColony.removeV4VCListener( mV4VCListener );
	        mV4VCListener = null;
			mAdListener = null;
		}
	}
	
	@Override
	public void onPause()
	{
		if( mIsInitialized )
		{
	        AdColony.pause();
	        // While paused, loadVideo answers false at once and requestCoins holds rewards back
	        // until resume.
	        mIsAvailable = false;
		}
	}

	@Override
	public void onResume()
	{
		if( mIsInitialized )
		{
			// Relies on mActivity having been set by onCreate.
			AdColony.resume( mActivity );
	        mIsAvailable = true;
		}
	}
	
    /**
     * Banners are not offered through this network, so the three banner calls are no-ops.
     */
    @Override
	public void loadBanner(BannerType bannerType, String parameter) { }
	@Override
	public void showBanner(BannerType bannerType, String parameter) { }
    @Override
	public void hideBanner(BannerType bannerType, String parameter) { }
    
	@Override
	public void loadVideo( String parameter ) 
	{
		Log.i( TAG, "loadVideo(): \n  parameter:" + parameter );
		
		// While paused, native is told at once that the zone is unavailable, echoing its own
		// parameter.
		if( !mIsAvailable )
		{
			Native.onAdVideoResponse( TAG, false, parameter );
			return;
		}
		
		int lId = 0;
		// A null or empty parameter selects zone 0; otherwise it must be a decimal index into
		// mZoneIds, so "1" picks the second zone. Other text makes parseInt throw
		// NumberFormatException, and an index past the end throws ArrayIndexOutOfBoundsException.
		if( !( parameter == null || parameter.isEmpty() )) lId = Integer.parseInt( parameter );
        AdColonyV4VCAd lV4VCAd = new AdColonyV4VCAd( mZoneIds[lId] );
        // The rewarded ad, wrapped in confirmation and result dialogs, is checked first; a ready
        // one ends the call with a positive response.
        if( lV4VCAd.withListener( mAdListener ).withConfirmationDialog().withResultsDialog().isReady() )
        {
            Native.onAdVideoResponse( TAG, true, parameter );
            return;
        }
        
        // Falls back to a plain video ad in the same zone; if neither is ready, no response is
        // sent from here.
        AdColonyVideoAd lVideoAd = new AdColonyVideoAd( mZoneIds[lId] );
        if( lVideoAd.withListener( mAdListener ).isReady() )
    	    Native.onAdVideoResponse( TAG, true, parameter );
	}

	@Override
	public void showVideo( String parameter)
	{
        Log.i( TAG, "showVideo(): \n  parameter:" + parameter );
        
		// Does nothing while paused; zone parsing and its precondition match loadVideo.
		if( mIsAvailable )
		{
			int lId = 0;
			if( !( parameter == null || parameter.isEmpty() )) lId = Integer.parseInt( parameter );
			AdColonyV4VCAd lV4VCAd = new AdColonyV4VCAd( mZoneIds[lId] );
            lV4VCAd = lV4VCAd.withListener( mAdListener ).withConfirmationDialog().withResultsDialog();
            // Same order as loadVideo: rewarded first, then plain video, so a ready rewarded ad
            // wins; if neither is ready, nothing is shown.
            if( lV4VCAd.isReady() )
            {
                lV4VCAd.show();
                return;
            }
            
            AdColonyVideoAd lVideoAd = new AdColonyVideoAd( mZoneIds[lId] );
            lVideoAd = lVideoAd.withListener( mAdListener );
            if( lVideoAd.isReady() )
                lVideoAd.show();
            
		}
	}
	@Override
	public void showOffersWall() { }    
    
	@Override
	public void requestCoins()
	{
	    Log.i( TAG, "requestCoins()" );
	    
		// A zero total sends nothing; otherwise the sum is reported once and reset, so rewards of
		// 5 and 10 arrive as one 15 and a second call sends nothing.
		if( mIsAvailable && mAvailableReward != 0 )
		{
			Native.onAdPointsReceived(TAG, mAvailableReward);
			mAvailableReward = 0;
		}
	}
    
    // ==================================================
    
    // default values
    public static AdColonyWrapper getInstance()
    {
    	// Created on first use and reused afterwards, so the lifecycle calls and initialize all
    	// act on this one object.
    	if( mInstance == null )
        {
        	mInstance = new AdColonyWrapper();
        }
        
        return mInstance;
    }
		
    public static boolean checkPermissions(Activity activity) 
    {
    	// Checks network-state, internet and external-storage write permissions in that order,
    	// logging and stopping at the first denied one; the result is true only when none is
    	// denied.
    	boolean result = false;
    	
		Assert.assertNotNull(activity);

    	int lResult = activity.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE);
    	if(lResult == PackageManager.PERMISSION_DENIED) 
        {
    		Log.e(TAG, "checkPermissions(): android.permission.ACCESS_NETWORK_STATE is denied!");
        }
    	else
		{
			lResult = activity.checkCallingOrSelfPermission(Manifest.permission.INTERNET);
			if(lResult == PackageManager.PERMISSION_DENIED) 
			{
				Log.e(TAG, "checkPermissions(): android.permission.INTERNET is denied!");
			}
			else
			{
				lResult = activity.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
				if(lResult == PackageManager.PERMISSION_DENIED) 
				{
					Log.e(TAG, "checkPermissions(): android.permission.WRITE_EXTERNAL_STORAGE is denied!");
				}
				else
				{
					result = true;
				}
			}
		}

    	return result;
    }
    
    public boolean initialize(Activity activity, Bundle settings)
    {
    	boolean result = false;
    	
		Assert.assertNotNull(activity);
		Assert.assertNotNull(settings);
		
    	// A repeat call after success returns false without rereading settings; a failed call
    	// leaves the flag unset, so it can be retried.
    	if( !mIsInitialized )
		{
			Log.i( TAG, "initialize()" );
			
			// Bundle keys are APP_ID as a string and ZONE_IDS as a string array; a missing one is
			// logged and the call returns false.
			mAppId = settings.getString("APP_ID");
			
			if( mAppId == null )
			{ 
				Log.e( TAG, "initialize(): APP_ID is not found!" );
				return result;
			}
			
			Log.i( TAG, "\n  appId: " + mAppId );
			
			mZoneIds = settings.getStringArray("ZONE_IDS");
			
			if( mZoneIds == null )
			{ 
				Log.e( TAG, "initialize(): ZONE_ID is not found!" );
				return result;
			}
			
			int lIndex = 0;
			for( String i: mZoneIds )
			{
			    Log.i( TAG, "\n  zoneId" + lIndex + ": " + i );
			    lIndex++;
			}
    	    
			// The flag is set before onCreate because the lifecycle methods ignore calls until it
			// is true; onCreate gets a null savedInstanceState, and onResume then sets
			// mIsAvailable, so video calls work once this returns true.
			if( checkPermissions( activity ))
            {
                // flags
                mIsInitialized = true;
    
                // businesses
                onCreate(activity, null);
                onStart();
                onResume();
                
                result = true;
            }
		}
    	
    	return result;
    }
}

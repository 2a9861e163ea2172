/*
 * Wraps Google Mobile Ads so native code can load and show a banner and two interstitials, a
 * regular one and a cross-promotion one told apart by the parameter "CrossPromotion". initialize
 * stores ad unit ids and a banner size, marks the module initialized and calls onCreate. onCreate
 * builds an AdView or InterstitialAd for every non-empty id against the current activity.
 * mIsAvailable is set at the end of onCreate and cleared in onDestroy, and load, show and hide do
 * nothing while it is false. Outcomes go to Native under NAME with a type code and the parameter,
 * some at once and some from the interstitial listeners once loading ends.
 */
package com.velbelia.modules;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.velbelia.application.Log;
import com.velbelia.application.Native;
import com.belretix.solitairematchlovestory.freemium.googleplay.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import junit.framework.Assert;

public class AdMobWrapper extends Module implements AdInterface
{
	// Module
	public static final String NAME = "AdMob"; 
	/**
	 * Used only for log lines; native callbacks use NAME.
	 */
	private static final String TAG = "PlayJinAdMobWrapper"; 
	
	// default values
	private static AdMobWrapper mInstance = null;	
	
	// businesses
	private Activity mActivity;
	
	// AdMob information
	private AdSize mBannerSize;
	/**
	 * An empty id means no ad of that kind is built in onCreate, and load requests for it are
	 * answered false.
	 */
	private String mBannerId;
	private String mInterstitialId;
	private String mCrossPromotionId;
	
	// businesses - admob
	private AdView mAdView;
	private InterstitialAd mInterstitialAd;
	private InterstitialAd mCrossPromotionAd;
	
	// flags
	private boolean mIsInitialized;
	private boolean mIsAvailable;
	/**
	 * Tracks whether the banner should be on screen; onDestroy keeps it, so onCreate attaches the
	 * freshly built banner after the activity is recreated.
	 */
	private boolean mIsBannerShown;
	
	//========================================
	
	// default values
	public static AdMobWrapper getInstance()
	{
		if( mInstance == null )
		{
			mInstance = new AdMobWrapper();
		}
		
		return mInstance;
	}
	
	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState)
	{
        Assert.assertNotNull(activity);
        
        if( mIsInitialized )
        {
            mActivity = activity;
            
            if( mBannerId != null && !mBannerId.isEmpty() ) 
            {
                mAdView = new AdView( mActivity );
                mAdView.setAdSize( mBannerSize );
                mAdView.setAdUnitId( mBannerId );
                // Pinned to the top of mainAd at full width and content height; if the layout has
                // no mainAd, the banner is built but not attached.
                if( mIsBannerShown )
                {
                    RelativeLayout lMainAd = mActivity.findViewById( R.id.mainAd );
                    if( lMainAd != null ) 
                    {
                        RelativeLayout.LayoutParams lLayoutParams = new RelativeLayout.LayoutParams( 
                            RelativeLayout.LayoutParams.FILL_PARENT,      
                            RelativeLayout.LayoutParams.WRAP_CONTENT ); 
                        lLayoutParams.addRule( RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE );
                        lMainAd.addView( mAdView, lLayoutParams );
                    }
                }
            }
    
            if( mInterstitialId != null && !mInterstitialId.isEmpty() )
            {
                mInterstitialAd = new InterstitialAd( mActivity );
                mInterstitialAd.setAdUnitId( mInterstitialId );
                // Load results arrive here rather than from loadBanner, which only starts a load
                // when the ad is not already loaded; they are reported as type 2 with an empty
                // parameter.
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {     
                        Log.i( TAG, "onAdClosed()" );
                        Native.onAdDidClose( AdMobWrapper.NAME );
                    }                      
                    @Override
                    public void onAdLoaded() {            
                        Log.i( TAG, "onAdLoaded()" );
                        Native.onAdResponse( AdMobWrapper.NAME, 2, true, "" );
                    }
                    @Override
                    public void onAdOpened() {                
                        Log.i( TAG, "onAdOpened()" );
                        Native.onAdDidOpen( AdMobWrapper.NAME );
                    }
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.i( TAG, "onAdFailedToLoad():\n  errorCode: " + errorCode );
                        Native.onAdResponse( AdMobWrapper.NAME, 2, false, "" );
                    }
                });
            }
    
            if( mCrossPromotionId != null && !mCrossPromotionId.isEmpty() )
            {
                mCrossPromotionAd = new InterstitialAd( mActivity );
                mCrossPromotionAd.setAdUnitId( mCrossPromotionId );
                // Handled like the regular interstitial, but load results carry "CrossPromotion"
                // so native can tell the two apart; open and close are reported without it.
                mCrossPromotionAd.setAdListener(new AdListener()
                {
                    @Override
                    public void onAdClosed()
                    {
                        Log.i( TAG, "onAdClosed()" );
                        Native.onAdDidClose( AdMobWrapper.NAME );
                    }
                    @Override
                    public void onAdLoaded()
                    {
                        Log.i( TAG, "onAdLoaded()" );
                        Native.onAdResponse( AdMobWrapper.NAME, 2, true, "CrossPromotion" );
                    }
                    @Override
                    public void onAdOpened()
                    {
                        Log.i( TAG, "onAdOpened()" );
                        Native.onAdDidOpen( AdMobWrapper.NAME );
                    }
                    @Override
                    public void onAdFailedToLoad( int errorCode )
                    {
                        Log.i( TAG, "onAdFailedToLoad():\n  errorCode: " + errorCode );
                        Native.onAdResponse( AdMobWrapper.NAME, 2, false, "CrossPromotion" );
                    }
                } );
            }
            
            // flag
            mIsAvailable = true;
        }
	}
	
	@Override
	public void onDestroy()
	{
	    if( mIsInitialized )
	    {
    		// Cleared first so calls arriving before the next onCreate are ignored instead of
    		// touching the released objects.
    		mIsAvailable = false;
    		mActivity = null;
    		// The banner is destroyed, so its web view lets the old activity go.
    		if( mAdView != null ) mAdView.destroy();
    		mAdView = null;
    		// Interstitials are simply released; the next onCreate builds new ones, while
    		// mIsBannerShown is left as it was.
    		mInterstitialAd = null;
    		mCrossPromotionAd = null;
	    }
	}
	//========================================
	// Ad type codes reported to native: 0 = bottom, 1 = top, 2 = fullscreen
	@Override
	public void loadBanner(BannerType bannerType, String parameter)
	{
	    // BOTTOM and TOP share the single AdView and differ only in the code sent; nothing at all
	    // is reported while unavailable.
	    Log.i( TAG, "AdMobWrapper.loadBanner()\n  bannerType: " + bannerType.name() + "\n  parameter: " + parameter );
	    
	    if( mIsAvailable )
	    {
	        AdRequest.Builder lBuilder = new AdRequest.Builder();
	        
    		switch (bannerType) 
    		{
    		case BOTTOM:
    			if (mAdView == null) 
    			{
    				Native.onAdResponse( NAME, 0, false, "" );
    			} 
    			else 
    			{
    				mAdView.loadAd(lBuilder.build());
    				// Reported true as soon as the request is sent, before any ad has arrived.
    				Native.onAdResponse( NAME, 0, true, "" );
    			}
    			break;
    		case FULLSCREEN:
    			// parameter must not be null here, as equals is called on it.
    			if( parameter.equals("CrossPromotion" ))
    			{
    			    if (mCrossPromotionAd == null)
                    {
                        Native.onAdResponse( NAME, 2, false, "CrossPromotion");    
                    }
                    else
                    {
                        // An ad that is already loaded is confirmed at once without reloading;
                        // otherwise its listener reports the result when loading ends.
                        if (mCrossPromotionAd.isLoaded()) 
                        {
                            Native.onAdResponse( NAME, 2, true, "CrossPromotion" );
                        } 
                        else
                        {
                            mCrossPromotionAd.loadAd(lBuilder.build());
                        }
                    }
    			}
    			else
    			{
        			if (mInterstitialAd == null)
        			{
        				Native.onAdResponse( NAME, 2, false, "" );
        			}
        			else
            		{
    	    			if (mInterstitialAd.isLoaded()) 
    		    		{
    			    		Native.onAdResponse( NAME, 2, true, "" );
    				    } 
    	    			else
    		    		{
    	    			    mInterstitialAd.loadAd(lBuilder.build());
    		    		}
            		}
    			}
    			break;
    		case TOP:
    			if (mAdView == null) 
    			{
    				Native.onAdResponse( NAME, 1, false, "" );
    			}
    			else
        		{
    	    	    mAdView.loadAd(lBuilder.build());
    		    	Native.onAdResponse( NAME, 1, true, "" );
        		}
    			break;
    		default:
    			break;
    		}
	    }
	}
	@Override
	public void showBanner(BannerType bannerType, String parameter)
	{
	    // parameter is read only for FULLSCREEN, where it must not be null.
	    Log.i( TAG, "AdMobWrapper.showBanner()\n  bannerType: " + bannerType.name() );

		if (mIsAvailable) 
		{
			if (bannerType == BannerType.FULLSCREEN)
			{
			    if( parameter.equals("CrossPromotion" ))
			    {
			        // An interstitial that is not yet loaded is not shown and nothing is reported,
			        // so native has to load it first.
			        if (mCrossPromotionAd != null && mCrossPromotionAd.isLoaded()) 
                    {
                        mCrossPromotionAd.show();
                    }
			    }
			    else
    			{
        			if (mInterstitialAd != null && mInterstitialAd.isLoaded()) 
            		{
            			mInterstitialAd.show();
            		}
    			}
    		} 
			else 
			{
				// The one AdView is added whatever the banner type, pinned to the top;
				// mIsBannerShown blocks a second addView, which Android rejects for a view that
				// already has a parent.
				if (mAdView != null && !mIsBannerShown)
				{
                    RelativeLayout lMainAd = mActivity.findViewById(R.id.mainAd);
                    if (lMainAd != null)
                    {
                        RelativeLayout.LayoutParams lLayoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.FILL_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                        lLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
                        lMainAd.addView(mAdView, lLayoutParams);
                    }

                    // Set even when mainAd is missing, in which case a later hideBanner only
                    // clears the flag.
                    mIsBannerShown = true;
                }
			}
		}    
	}
    @Override
    public void hideBanner(BannerType bannerType, String parameter)
    {
        // bannerType is only logged; whichever type is passed, the one AdView is removed.
        Log.i( TAG, "AdMobWrapper.hideBanner()\n  bannerType: " + bannerType.name() );

        if( mIsAvailable ) 
        {
            if (mAdView != null && mIsBannerShown)
            {
                RelativeLayout lMainAd = mActivity.findViewById(R.id.mainAd);
                if (lMainAd != null)
                {
                    lMainAd.removeView(mAdView);
                }

                mIsBannerShown = false;
            }
        }
    }
	//========================================
	@Override
	public void loadVideo( String parameter ) { }
	/**
	 * Like loadVideo above, this and the offer-wall and coin calls below are no-ops for this
	 * network.
	 */
	@Override
	public void showVideo( String parameter ){ }
	@Override
	public void showOffersWall() { }

	@Override
	public void requestCoins() { }
	//========================================

    
    /**
	 * Initialize.
	 * 
	 * @param activity
	 * @param bannerId
	 * @param bannerSize = {"BANNER", "SMART_BANNER", "LARGE_BANNER"}
	 * @param interstitialId
	 */
	public boolean initialize(Activity activity, String bannerId, String bannerSize, String interstitialId, String crossPromotionId )
	{
		// Only a repeat call returns false; empty ids still succeed and just leave that ad kind
		// unbuilt in onCreate.
		boolean result = true;
		
		Assert.assertNotNull(activity);
		Assert.assertNotNull(bannerId);
		Assert.assertNotNull(bannerSize);
		Assert.assertNotNull(interstitialId);
		Assert.assertNotNull(crossPromotionId);
		
		if( mIsInitialized )
		{
			result = false;
		}
		else
		{
			Log.i( TAG, "AdMobWrapper.initialize()\n  bannerId: " + bannerId + "\n  bannerSize: " + bannerSize + "\n  interstitialId: " + interstitialId + "\n  crossPromotionId: " + crossPromotionId );
			
			mBannerId = bannerId;
			// Matched case-insensitively, so "large_banner" gives LARGE_BANNER; any other text
			// falls back to BANNER.
			if( bannerSize.equalsIgnoreCase( "BANNER" ))
			{
				mBannerSize = AdSize.BANNER;
			}
			else if( bannerSize.equalsIgnoreCase( "LARGE_BANNER" ))
			{
				mBannerSize = AdSize.LARGE_BANNER;
			}
			else if( bannerSize.equalsIgnoreCase( "SMART_BANNER" ))
			{
				mBannerSize = AdSize.SMART_BANNER;
			}
			else
			{
				mBannerSize = AdSize.BANNER;
			}
	        mInterstitialId = interstitialId;
	        
	        mCrossPromotionId = crossPromotionId;
	        
	        // flag
	        mIsInitialized = true;
	        
			Log.d( TAG, "AdMobWrapper.initialize(): Initialized." );
	        
			// Must follow setting mIsInitialized, since onCreate does nothing without it;
			// savedInstanceState is passed as null.
			onCreate( activity, null );
		}

		return result;
	}
	
}

/*
 * Shows Chartboost interstitials as ad slot 2 of AdInterface, through one shared instance.
 * initialize reads APP_ID and APP_SIGNATURE and checks network permissions. It then sets
 * mIsInitialized and calls onCreate, onStart and onResume itself, and every lifecycle method does
 * nothing until that flag is set. mIsAvailable follows resume and pause. mIsAdRequested blocks a
 * second show until the delegate reports that the ad closed or failed. Results reach the native
 * side through Native, with TAG as the module name.
 */
package com.velbelia.modules;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;
import com.velbelia.application.GLSurfaceView;
import com.velbelia.application.Log;
import com.velbelia.application.Native;

import junit.framework.Assert;

public class ChartboostWrapper extends Module implements AdInterface
{
	public static final String TAG = "Chartboost";

	static private ChartboostWrapper mInstance = null;
	static public ChartboostWrapper getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new ChartboostWrapper();
		}

		return mInstance;
	}
	/**
	 * ACCESS_NETWORK_STATE is checked first and INTERNET only after it passes, so just the first
	 * denied permission is logged; the result is true only when neither is denied.
	 */
	static public boolean checkPermissions(Activity activity)
	{
		Assert.assertNotNull(activity);

		boolean result = false;
		int lResult;

		lResult = activity.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE");
		if (lResult == PackageManager.PERMISSION_DENIED)
		{
			Log.e(TAG, "checkPermissions(): android.permission.ACCESS_NETWORK_STATE is denied!");
		}
		else
		{
			lResult = activity.checkCallingOrSelfPermission("android.permission.INTERNET");
			if (lResult == PackageManager.PERMISSION_DENIED)
			{
				Log.e(TAG, "checkPermissions(): android.permission.INTERNET is denied!");
			}
			else
			{
				result = true;
			}
		}

		return result;
	}

	/**
	 * Captured in onCreate, passed to each later SDK lifecycle call, and cleared in onDestroy.
	 */
	private Activity mActivity;
	private String mAppId;
	private String mAppSignature;
	private boolean mIsInitialized;
	/**
	 * True between onResume and onPause; loadBanner and showBanner refuse to act while it is
	 * false.
	 */
	private boolean mIsAvailable;
	/**
	 * Set when an interstitial is shown and cleared when it closes or fails, so only one show is
	 * pending at a time.
	 */
	private boolean mIsAdRequested;
	private ChartboostDelegate mChartboostDelegate;

	// Activity Events

	@Override
	public boolean onBackPressed()
	{
		// Before initialization a back press is never consumed; afterwards the SDK's answer
		// decides.
		return !mIsInitialized ? false : Chartboost.onBackPressed();
	}

	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState)
	{
		Assert.assertNotNull(activity);

		// Runs only once initialize has stored the app id and signature that startWithAppId needs.
		if (mIsInitialized)
		{
			mActivity = activity;

			mChartboostDelegate = new ChartboostDelegate()
			{
				@Override
				public boolean shouldRequestInterstitial(String location)
				{
					return true;
				}

				@Override
				public boolean shouldDisplayInterstitial(String location)
				{
					return true;
				}

				@Override
				public void didDisplayInterstitial(String location)
				{
					Log.i(TAG,
						"didDisplayInterstitial():" +
						"\n  location: " + location);

					// Rendering stays paused while the interstitial covers the screen, until
					// didCloseInterstitial clears the flag.
					GLSurfaceView.mIsPaused = true;
					Native.onAdDidOpen(TAG);
				}

				@Override
				public void didCloseInterstitial(String location)
				{
					// Clearing the flag lets the next showBanner request a new interstitial.
					mIsAdRequested = false;

					Log.i(TAG,
						"didCloseInterstitial():" +
						"\n  location: " + location);

					GLSurfaceView.mIsPaused = false;
					Native.onAdDidClose(TAG);
				}

				@Override
				public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error)
				{
					mIsAdRequested = false;

					Log.i(TAG,
						"didFailToLoadInterstitial():" +
						"\n  location: " + location +
						"\n  error: " + error.name());

					// A load failure is reported in slot 2 with the location that failed.
					Native.onAdResponse(TAG, 2, false, location);
				}
			};

			// The delegate is set before the SDK's onCreate, so callbacks from then on reach it.
			Chartboost.startWithAppId(activity, mAppId, mAppSignature);
			Chartboost.setLoggingLevel(CBLogging.Level.NONE);
			Chartboost.setDelegate(mChartboostDelegate);
			Chartboost.onCreate(activity);
		}
	}

	@Override
	public void onDestroy()
	{
		if (mIsInitialized)
		{
			Chartboost.onDestroy(mActivity);
			mActivity = null;
			mChartboostDelegate = null;
		}
	}

	@Override
	public void onPause()
	{
		if (mIsInitialized)
		{
			Chartboost.onPause(mActivity);
			// The SDK is paused, and ads are refused until onResume sets the flag again.
			mIsAvailable = false;
		}
	}

	@Override
	public void onResume()
	{
		if (mIsInitialized)
		{
			Chartboost.onResume(mActivity);
			mIsAvailable = true;
		}
	}

	@Override
	public void onStart()
	{
		if (mIsInitialized)
		{
			Chartboost.onStart(mActivity);
		}
	}

	@Override
	public void onStop()
	{
		if (mIsInitialized)
		{
			Chartboost.onStop(mActivity);
		}
	}

	// Module AdInterface
	
	@Override
	public void loadBanner(BannerType bannerType, String parameter)
	{
		// Nothing is fetched here: when the module is available and no ad is pending, success is
		// reported at once and the real load happens in showBanner. While an ad is pending,
		// nothing is reported.
		if (!mIsAvailable)
		{
			// Here the location is passed on unchanged, so it may be null or empty.
			Native.onAdResponse(TAG, 2, false, parameter);
		}
		else
		{
			if (parameter == null || parameter.isEmpty())
			{
				// A null or empty location becomes "Default".
				parameter = "Default";
			}

			if (!mIsAdRequested)
			{
				Log.i(TAG,
					"loadBanner():" +
					"\n  bannerType: " + bannerType.name() +
					"\n  parameter: " + parameter);
				Native.onAdResponse(TAG, 2, true, parameter);
			}
		}
	}

	@Override
	public void showBanner(BannerType bannerType, String parameter)
	{
		if (mIsAvailable)
		{
			if (parameter == null || parameter.isEmpty())
			{
				parameter = "Default";
			}

			if (!mIsAdRequested)
			{
				// The flag is set before showing, so repeated calls do nothing until the close or
				// failure callback clears it.
				mIsAdRequested = true;

				Log.i(TAG,
					"showBanner():" +
					"\n  bannerType: " + bannerType.name() +
					"\n  parameter: " + parameter);

				Chartboost.showInterstitial(parameter);
			}
		}
	}

	/**
	 * Hiding, video, offer wall and coins are not handled by this module, and these calls do
	 * nothing.
	 */
	@Override
	public void hideBanner(BannerType bannerType, String parameter)
	{
	}

	@Override
	public void loadVideo(String parameter)
	{
	}

	@Override
	public void showVideo(String parameter)
	{
	}

	@Override
	public void showOffersWall()
	{
	}

	@Override
	public void requestCoins()
	{
	}

	public boolean initialize(Activity activity, Bundle settings)
	{
		Assert.assertNotNull(activity);
		Assert.assertNotNull(settings);

		// A second call returns false even though the module is already running, because the whole
		// body is skipped once mIsInitialized is set.
		boolean result = false;

		if (!mIsInitialized)
		{
			Log.i(TAG, "initialize()");

			mAppId = settings.getString("APP_ID");
			if (mAppId == null)
			{
				Log.e(TAG, "initialize(): APP_ID is not found!");
			}
			else
			{
				Log.i(TAG, "\n  appId: " + mAppId);

				mAppSignature = settings.getString("APP_SIGNATURE");
				if (mAppSignature == null)
				{
					Log.e(TAG, "initialize(): APP_SIGNATURE is not found!");
				}
				else
				{
					Log.i(TAG, "\n  appSignature: " + mAppSignature);

					if (checkPermissions(activity) == true)
					{
						// The flag must be set before the lifecycle calls below, since each of
						// them checks it; onCreate gets a null bundle here.
						mIsInitialized = true;
						onCreate(activity, null);
						onStart();
						onResume();
						result = true;
					}
				}
			}
		}

		return result;
	}
}

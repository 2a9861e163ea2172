/*
 * Drives Flurry ads and event logging for the AdInterface and AnalyticsInterface contracts through
 * one shared instance. addAdSpace maps each BannerType to a named ad space. Load, show and hide
 * look that name up and call the Flurry helper with mAdLayout, a FrameLayout placed inside the
 * activity's mainAd container. The listener turns ad-space events back into slot codes for
 * Native.onAdResponse: 1 for TOP, 0 for BOTTOM and 2 for FULLSCREEN. initialize or onCreate builds
 * the ad frame, onStop removes the ad of every ad space, and onDestroy detaches the frame.
 */
package com.velbelia.modules;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.velbelia.application.Log;
import com.velbelia.application.Native;
import com.belretix.solitairematchlovestory.freemium.googleplay.R;
import com.flurry.android.FlurryAgent;
import com.yl.devkit.android.thirdparty.Flurry;
import com.yl.devkit.android.thirdparty.FlurryListener;

import java.util.HashMap;
import java.util.Map;

import junit.framework.Assert;

public class FlurryWrapper extends Module implements AdInterface, AnalyticsInterface
{
	static public final String NAME = "Flurry";
	private static final String TAG = "PlayJinFlurryWrapper";

	static private FlurryWrapper mInstance = null;
	static public FlurryWrapper getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new FlurryWrapper();
		}
		return mInstance;
	}

	private Flurry mFlurry = Flurry.getInstance();
	/**
	 * Holds one ad-space name per BannerType; adding the same type again replaces its name.
	 */
	private HashMap<BannerType, String> mAdSpaces;
	/**
	 * The container passed to every fetch, display and remove; it is null until initializeView
	 * finds an activity, and again after releaseView.
	 */
	private FrameLayout mAdLayout;

	private FlurryWrapper()
	{
		mFlurry.setListener(new FlurryListener()
		{
			@Override
			public void onAdReceive(boolean result, String adSpace)
			{
				Log.d(TAG, "FlurryListener.onAdReceive()" +
					"\n  result: " + result +
					"\n  adSpace: " + adSpace
				);

				// This is a reverse lookup from ad-space name to BannerType. An ad space that was
				// never registered produces no response at all.
				for (Map.Entry<BannerType, String> entry : mAdSpaces.entrySet())
				{
					BannerType lBannerType = entry.getKey();
					String lAdSpaceName = entry.getValue();

					if (lAdSpaceName.compareTo(adSpace) != 0)
					{
						continue;
					}

					switch (lBannerType)
					{
					case TOP:
						Native.onAdResponse(NAME, 1, result, "");
						break;

					case BOTTOM:
						Native.onAdResponse(NAME, 0, result, "");
						break;

					case FULLSCREEN:
						Native.onAdResponse(NAME, 2, result, "");
						break;

					default:
						break;
					}

					// The loop stops at the first match, so at most one response is sent; if two
					// types share a name, whichever the HashMap yields first gets it.
					break;
				}
			}

			@Override
			public void onAdOpened(String adSpace)
			{
				Log.d(TAG, "FlurryListener.onAdOpened()" +
					"\n  adSpace: " + adSpace
				);

				// Open and close are not filtered by ad space, so any Flurry ad reports as this
				// module.
				Native.onAdDidOpen(NAME);
			}

			@Override
			public void onAdClosed(String adSpace)
			{
				Log.d(TAG, "FlurryListener.onAdClosed()" +
					"\n  adSpace: " + adSpace
				);

				Native.onAdDidClose(NAME);
			}

			@Override
			public void onAdClicked(String adSpace)
			{
				Log.d(TAG, "FlurryListener.onAdClicked()" +
					"\n  adSpace: " + adSpace
				);
			}
		});
		mAdSpaces = new HashMap<BannerType, String>();
		mAdLayout = null;
	}

	// Activity Events

	@Override
	public void onCreate(Activity activity, Bundle savedInstanceState)
	{
		Assert.assertNotNull(activity);

		mFlurry.onCreate(activity, savedInstanceState);

		initializeView();
	}

	@Override
	public void onDestroy()
	{
		mFlurry.onDestroy();

		releaseView();
	}

	// Module Events

	@Override
	public void onStart()
	{
		mFlurry.onStart();
	}

	@Override
	public void onStop()
	{
		// The ad of every registered ad space is removed before the helper's onStop.
		for (Map.Entry<BannerType, String> entry : mAdSpaces.entrySet())
		{
			String lAdSpaceName = entry.getValue();

			mFlurry.removeAd(lAdSpaceName, mAdLayout);
		}

		mFlurry.onStop();
	}

	// Module AdInterface

	@Override
	public void loadBanner(BannerType bannerType, String parameter)
	{
		Log.i(TAG,
			"FlurryWrapper.loadBanner()" +
			"\n  bannerType: " + bannerType.name()
		);

		String lAdSpaceName;

		// An unregistered type only logs an error, and no response reaches Native for it.
		if (!mAdSpaces.containsKey(bannerType))
		{
			Log.e(TAG, "FlurryWrapper.loadBanner(): AdSpace not found.");
		}
		else
		{
			lAdSpaceName = mAdSpaces.get(bannerType);

			// The default of FULLSCREEN keeps adSize set if the switch matches no case.
			Flurry.AdSize adSize = Flurry.AdSize.FULLSCREEN;
			switch (bannerType)
			{
			case TOP:
				adSize = Flurry.AdSize.BANNER_TOP;
				break;

			case BOTTOM:
				adSize = Flurry.AdSize.BANNER_BOTTOM;
				break;

			case FULLSCREEN:
				adSize = Flurry.AdSize.FULLSCREEN;
				break;

			default:
				break;
			}

			// A false return means the fetch did not start, and it is reported at once with the
			// same slot codes as onAdReceive; a success arrives later through that listener.
			boolean result = mFlurry.fetchAd(lAdSpaceName, mAdLayout, adSize);
			if (result == false)
			{
				switch (bannerType)
				{
				case TOP:
					Native.onAdResponse(NAME, 1, false, "");
					break;

				case BOTTOM:
					Native.onAdResponse(NAME, 0, false, "");
					break;

				case FULLSCREEN:
					Native.onAdResponse(NAME, 2, false, "");
					break;

				default:
					break;
				}
			}
		}

	}

	@Override
	public void showBanner(BannerType bannerType, String parameter)
	{
		Log.i(TAG,
			"FlurryWrapper.showBanner()" +
			"\n  bannerType: " + bannerType.name()
		);

		String lAdSpaceName;

		if (!mAdSpaces.containsKey(bannerType))
		{
			Log.e(TAG, "FlurryWrapper.showBanner(): AdSpace not found.");
		}
		else
		{
			lAdSpaceName = mAdSpaces.get(bannerType);

			// An ad that is not ready is fetched instead of shown. Nothing in this class displays
			// it when the fetch ends, so a later showBanner is needed.
			if (mFlurry.isAdReady(lAdSpaceName))
			{
				mFlurry.displayAd(lAdSpaceName, mAdLayout);
			}
			else
			{
				loadBanner(bannerType, parameter);
			}
		}
	}

	@Override
	public void hideBanner(BannerType bannerType, String parameter)
	{
		Log.i(TAG,
			"FlurryWrapper.hideBanner()" +
			"\n  bannerType: " + bannerType.name()
		);

		String lAdSpaceName;

		if (!mAdSpaces.containsKey(bannerType))
		{
			Log.e(TAG, "FlurryWrapper.hideBanner(): AdSpace not found.");
		}
		else
		{
			lAdSpaceName = mAdSpaces.get(bannerType);

			mFlurry.removeAd(lAdSpaceName, mAdLayout);
		}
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

	// Module AnalyticsInterface

	@Override
	public void logEvent(String eventName)
	{
		Log.i(TAG, "FlurryWrapper.logEvent() eventName: " + eventName);

		FlurryAgent.logEvent(eventName);
	}

	@Override
	public void logEvent(String eventName, HashMap<String, String> parameters)
	{
		Log.i(TAG, "FlurryWrapper.logEvent() eventName: " + eventName);

		// The map is passed to the agent as the event's parameters.
		FlurryAgent.logEvent(eventName, parameters);
	}

	public boolean initialize(Activity activity, String key)
	{
		Assert.assertNotNull(activity);
		Assert.assertNotNull(key);
		Assert.assertFalse(key.isEmpty());

		Log.i(TAG, "FlurryWrapper.initialize()" +
			"\n  key: " + key
		);

		Bundle lSettings = new Bundle();
		// The key goes to the helper inside a settings bundle under "KEY".
		lSettings.putString("KEY", key);

		boolean result;

		if (mFlurry.initialize(activity, lSettings) == false)
		{
			Log.e(TAG, "FlurryWrapper.initialize(): Initialization error.");
			result = false;
		}
		else
		{
			// The frame is built here as well as in onCreate. initializeView releases any earlier
			// frame, so either order leaves only one attached.
			initializeView();
			Log.d(TAG, "FlurryWrapper.initialize(): Initialized.");
			result = true;
		}

		return result;
	}

	public void addAdSpace(BannerType bannerType, String name)
	{
		Assert.assertNotNull(name);
		Assert.assertFalse(name.isEmpty());

		Log.i(TAG, "FlurryWrapper.addAdSpace()" +
			"\n  bannerType: " + bannerType +
			"\n  name: " + name
		);

		mAdSpaces.put(bannerType, name);
	}

	private void initializeView()
	{
		Activity lActivity = mFlurry.getActivity();
		// With no activity the method returns early, and mAdLayout keeps whatever frame it held
		// before.
		if (lActivity == null)
		{
			Log.e(TAG, "FlurryWrapper.initializeView(): Cannot get Activity.");
		}
		else
		{
			// A frame built earlier is detached first, so only one stays attached.
			releaseView();
			mAdLayout = new FrameLayout(lActivity);

			RelativeLayout lMainAd = lActivity.findViewById(R.id.mainAd);

			// If the activity has no mainAd container, the frame stays detached but is still
			// passed to ad calls.
			if (lMainAd != null)
			{
				lMainAd.addView(mAdLayout);
			}
		}
	}

	private void releaseView()
	{
		if (mAdLayout != null)
		{
			ViewGroup lViewGroup = (ViewGroup) mAdLayout.getParent();

			// The parent is null when the frame was never attached, so there is nothing to remove
			// it from.
			if (lViewGroup != null)
			{
				lViewGroup.removeView(mAdLayout);
			}

			mAdLayout = null;
		}
	}
}

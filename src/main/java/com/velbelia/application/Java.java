/*
 * Static entry points that each post their work to the UI thread of ActivityMain.mActivity through
 * UIRunnable.run and return at once, with no result. Initializers look up a provider name in
 * ModuleManager. Only when that name is absent do they get the wrapper singleton, initialize it
 * with the activity and register it under the name on success, so repeat calls after success do
 * nothing. The ad, analytics and store methods find a registered module by name, cast it to the
 * matching interface and forward the call; an unregistered name is silently ignored. Calls from
 * one non-UI thread are posted in order, so an initializer called before a use runs first.
 */
package com.velbelia.application;

import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;

import com.velbelia.modules.AdColonyWrapper;
import com.velbelia.modules.AdInterface;
import com.velbelia.modules.AdMobWrapper;
import com.velbelia.modules.AnalyticsInterface;
import com.velbelia.modules.ChartboostWrapper;
import com.velbelia.modules.FlurryWrapper;
import com.velbelia.modules.FyberWrapper;
import com.velbelia.modules.GooglePlayWrapper;
import com.velbelia.modules.Module;
import com.velbelia.modules.ModuleManager;
import com.velbelia.modules.StoreInterface;

import java.util.HashMap;

public class Java {
	/**
	 * Both steps run later on the UI thread: the activity is asked to finish, then System.exit(0)
	 * ends the process. If ActivityMain.mActivity is null, UIRunnable.run posts nothing and the
	 * call has no effect.
	 */
	public static void exit() {
		new UIRunnable(ActivityMain.mActivity, new Runnable() {
			@Override
			public void run() {
				ActivityMain.mActivity.finish();
				System.exit(0);
			}
		})
			.run();
	}
	
	/**
	 * These getters return Application's static fields directly without copying, so a null field
	 * comes back as null and the OBB array is shared with every caller.
	 */
	public static AssetManager getAssetManager() {
		return Application.mAssetManager;
	}
	
	public static String getExternalDataPath() {
		return Application.mExternalStoragePath;
	}
	
	public static String getInternalDataPath() {
		return Application.mInternalStoragePath;
	}
	
	public static String getLanguage() {
		return Application.mLanguage;
	}
	
	public static String[] getOBBList() {
		return Application.mOBBList;
	}
	
	/**
	 * Uri.parse does no validation; if no installed activity handles ACTION_VIEW for the URI,
	 * startActivity throws on the UI thread rather than in the caller.
	 */
	public static void openURL(final String url) {
		new UIRunnable(ActivityMain.mActivity, new Runnable() {
			@Override
			public void run() {
				ActivityMain.mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		})
			.run();
	}
	
	/**
	 * The app id and zone ids travel in a Bundle under the keys APP_ID and ZONE_IDS. The module is
	 * registered as AdColony only if initialize returns true, so a failed attempt can be retried
	 * by calling again.
	 */
	public static void adInitializeAdColony(final String appId, final String[] zoneIds) {
		new UIRunnable(ActivityMain.mActivity, new Runnable() {
			@Override
			public void run() {
				// Checking the registry first keeps one wrapper per name: a second call after a
				// success finds the module and stops here.
				Module lModule = ModuleManager.instance().find("AdColony");
				if (lModule == null) {
					AdColonyWrapper lWrapper = AdColonyWrapper.getInstance();
					
					if (lWrapper != null) {
						Bundle lBundle = new Bundle();
						lBundle.putString("APP_ID", appId);
						lBundle.putStringArray("ZONE_IDS", zoneIds);
						
						if (lWrapper.initialize(ActivityMain.mActivity, lBundle)) {
							ModuleManager.instance().Add("AdColony", lWrapper);
						}
					}
				}
			}
		})
			.run();
	}
	
	/**
	 * Unlike the Bundle-based initializers, AdMob receives its banner size and three ids as direct
	 * arguments to initialize.
	 */
	public static void adInitializeAdMob(final String bannerId, final String bannerSize, final String interstitialId, final String crossPromotionId) {
		new UIRunnable(ActivityMain.mActivity, new Runnable() {
			@Override
			public void run() {
				Module lModule = ModuleManager.instance().find("AdMob");
				if (lModule == null) {
					AdMobWrapper lWrapper = AdMobWrapper.getInstance();
					
					if (lWrapper != null) {
						if (lWrapper.initialize(ActivityMain.mActivity, bannerId, bannerSize, interstitialId, crossPromotionId)) {
							ModuleManager.instance().Add("AdMob", lWrapper);
						}
					}
				}
			}
		})
			.run();
	}
	
	public static void adInitializeChartboost(final String appId, final String appSignature) {
		new UIRunnable(ActivityMain.mActivity, new Runnable() {
			@Override
			public void run() {
				Module lModule = ModuleManager.instance().find("Chartboost");
				if (lModule == null) {
					ChartboostWrapper lWrapper = ChartboostWrapper.getInstance();
					
					if (lWrapper != null) {
						Bundle lBundle = new Bundle();
						lBundle.putString("APP_ID", appId);
						lBundle.putString("APP_SIGNATURE", appSignature);
						
						if (lWrapper.initialize(ActivityMain.mActivity, lBundle)) {
							ModuleManager.instance().Add("Chartboost", lWrapper);
						}
					}
				}
			}
		})
			.run();
	}

	/**
	 * The key goes to initialize, but each ad space is added whenever the wrapper exists, whatever
	 * initialize returned. Only non-null, non-empty ids are added; for example, passing "" for the
	 * top banner adds just the bottom and fullscreen spaces.
	 */
	public static void adInitializeFlurry(final String key, final String adSpaceBannerBottom, final String adSpaceBannerTop, final String adSpaceFullscreen) {
		new UIRunnable(ActivityMain.mActivity, new Runnable() {
			@Override
			public void run() {
				Module lModule = ModuleManager.instance().find("Flurry");
				if (lModule == null) {
					FlurryWrapper lWrapper = FlurryWrapper.getInstance();

					if (lWrapper != null) {
						if (lWrapper.initialize(ActivityMain.mActivity, key)) {
							ModuleManager.instance().Add("Flurry", lWrapper);
						}

						if ((adSpaceBannerBottom != null) && (!adSpaceBannerBottom.isEmpty())) {
							lWrapper.addAdSpace(AdInterface.BannerType.BOTTOM, adSpaceBannerBottom);
						}

						if ((adSpaceBannerTop != null) && (!adSpaceBannerTop.isEmpty())) {
							lWrapper.addAdSpace(AdInterface.BannerType.TOP, adSpaceBannerTop);
						}

						if ((adSpaceFullscreen != null) && (!adSpaceFullscreen.isEmpty())) {
							lWrapper.addAdSpace(AdInterface.BannerType.FULLSCREEN, adSpaceFullscreen);
						}
					}
				}
			}
		})
			.run();
	}

	/**
	 * Delegates to MillennialMediaInitializer, which follows the same find, initialize and
	 * register steps with a Bundle.
	 */
	public static void adInitializeMillennialMedia(final String apid) {
		new UIRunnable(ActivityMain.mActivity, new MillennialMediaInitializer(apid)).run();
	}

	/**
	 * The FyberWrapper is registered under the name SponsorPay, so later ad calls must pass
	 * SponsorPay as the provider.
	 */
	public static void adInitializeSponsorPay(final String appID, final String securityToken) {
		new UIRunnable(ActivityMain.mActivity, new Runnable() {
			@Override
			public void run() {
				Module lModule = ModuleManager.instance().find("SponsorPay");

				if (lModule == null) {
					FyberWrapper lWrapper = FyberWrapper.getInstance();

					if (lWrapper != null) {
						if (lWrapper.initialize(ActivityMain.mActivity, appID, securityToken)) {
							ModuleManager.instance().Add("SponsorPay", lWrapper);
						}
					}
				}
			}
		})
			.run();
	}

	public static void adInitializeUnityAds(final String gameID) {
		new UIRunnable(ActivityMain.mActivity, new UnityAdsInitializer(gameID)).run();
	}
	
	/**
	 * type 0 maps to BOTTOM, 1 to TOP and 2 to FULLSCREEN; any other value is ignored without
	 * error. The module registered under provider must implement AdInterface, or the cast throws
	 * ClassCastException on the UI thread.
	 */
	public static void adLoadAd(final String provider, final int type, final String parameter) {
		new UIRunnable(ActivityMain.mActivity, new Runnable() {
			@Override
			public void run() {
				AdInterface lAdInterface = (AdInterface)ModuleManager.instance().find(provider);
				
				if (lAdInterface != null) {
					switch (type) {
						case 0: {
							lAdInterface.loadBanner(AdInterface.BannerType.BOTTOM, parameter);
							break;
						}
						
						case 1: {
							lAdInterface.loadBanner(AdInterface.BannerType.TOP, parameter);
							break;
						}
						
						case 2: {
							lAdInterface.loadBanner(AdInterface.BannerType.FULLSCREEN, parameter);
							break;
						}
					}
				}
			}
		})
			.run();
	}

	/**
	 * Uses the same type mapping as adLoadAd; for example, adShowAd("AdMob", 2, p) asks the AdMob
	 * module to show its FULLSCREEN slot with parameter p.
	 */
	public static void adShowAd(final String provider, final int type, final String parameter) {
		new UIRunnable(ActivityMain.mActivity, new Runnable() {
			@Override
			public void run() {
				AdInterface lAdInterface = (AdInterface)ModuleManager.instance().find(provider);
				
				if (lAdInterface != null) {
					switch(type) {
						case 0: {
							lAdInterface.showBanner(AdInterface.BannerType.BOTTOM, parameter);
							break;
						}
						
						case 1: {
							lAdInterface.showBanner(AdInterface.BannerType.TOP, parameter);
							break;
						}
						
						case 2: {
							lAdInterface.showBanner(AdInterface.BannerType.FULLSCREEN, parameter);
							break;
						}
					}
				}
			}
		})
			.run();
	}

	/**
	 * Uses the same type mapping and cast rule as adLoadAd, calling hideBanner instead.
	 */
	public static void adHideAd(final String provider, final int type, final String parameter) {
		new UIRunnable(ActivityMain.mActivity, new Runnable() {
			@Override
			public void run() {
				AdInterface lAdInterface = (AdInterface)ModuleManager.instance().find(provider);
				
				if (lAdInterface != null) {
					switch (type) {
						case 0: {
							lAdInterface.hideBanner(AdInterface.BannerType.BOTTOM, parameter);
							break;
						}

						case 1: {
							lAdInterface.hideBanner(AdInterface.BannerType.TOP, parameter);
							break;
						}

						case 2: {
							lAdInterface.hideBanner(AdInterface.BannerType.FULLSCREEN, parameter);
							break;
						}
					}
				}
			}
		})
			.run();
	}
	
	/**
	 * parameter is forwarded unchanged; nothing happens if provider was never registered.
	 */
	public static void adLoadVideoAd(final String provider, final String parameter) {
		new UIRunnable(ActivityMain.mActivity, new Runnable() {
			@Override
			public void run() {
				AdInterface lAdInterface = (AdInterface)ModuleManager.instance().find(provider);
				
				if (lAdInterface != null) {
					lAdInterface.loadVideo(parameter);
				}
			}
		})
			.run();
	}

	public static void adShowVideoAd(final String provider, final String parameter) {
		new UIRunnable(ActivityMain.mActivity, new Runnable() {
			@Override
			public void run() {
				AdInterface lAdInterface = (AdInterface)ModuleManager.instance().find(provider);
				
				if (lAdInterface != null) {
					lAdInterface.showVideo(parameter);
				}
			}
		})
			.run();
	}
	
	/**
	 * Offers wall and coin requests take no arguments beyond the provider name, and they are
	 * dropped when that name is unregistered.
	 */
	public static void adShowOffersWall(final String provider) {
		new UIRunnable(ActivityMain.mActivity, new Runnable() {
			@Override
			public void run() {
				AdInterface lAdInterface = (AdInterface)ModuleManager.instance().find(provider);
				
				if (lAdInterface != null) {
					lAdInterface.showOffersWall();
				}
			}
		})
			.run();
	}
	
	public static void adRequestCoins(final String provider) {
		new UIRunnable(ActivityMain.mActivity, new Runnable() {
			@Override
			public void run() {
				AdInterface lAdInterface = (AdInterface)ModuleManager.instance().find(provider);
				
				if (lAdInterface != null) {
					lAdInterface.requestCoins();
				}
			}
		})
			.run();
	}

	/**
	 * The module found under provider must implement AnalyticsInterface, or the cast throws on the
	 * UI thread.
	 */
	public static void analyticsLogEvent(final String provider, final String eventName) {
		new UIRunnable(ActivityMain.mActivity, new Runnable() {
			@Override
			public void run() {
				AnalyticsInterface lAnalyticsInterface = (AnalyticsInterface)ModuleManager.instance().find(provider);

				if (lAnalyticsInterface != null) {
					lAnalyticsInterface.logEvent(eventName);
				}
			}
		})
			.run();
	}

	/**
	 * The map reference is captured, not copied, and is read later on the UI thread, so changes
	 * the caller makes before then are what logEvent sees.
	 */
	public static void analyticsLogEvent(final String provider, final String eventName, final HashMap<String, String> parameters) {
		new UIRunnable(ActivityMain.mActivity, new Runnable() {
			@Override
			public void run() {
				AnalyticsInterface lAnalyticsInterface = (AnalyticsInterface)ModuleManager.instance().find(provider);

				if (lAnalyticsInterface != null) {
					lAnalyticsInterface.logEvent(eventName, parameters);
				}
			}
		})
			.run();
	}

	/**
	 * Uses AmazonAppstoreInitializer, whose wrapper needs only the activity to initialize.
	 */
	public static void storeInitializeAmazonAppstore() {
		new UIRunnable(ActivityMain.mActivity, new AmazonAppstoreInitializer()).run();
	}
	
	/**
	 * Registers under GooglePlay, the name the three store methods below try first.
	 */
	public static void storeInitializeGooglePlay(final String appKey) {
		new UIRunnable(ActivityMain.mActivity, new Runnable() {
			@Override
			public void run() {
				Module lModule = ModuleManager.instance().find("GooglePlay");
				if (lModule == null) {
					GooglePlayWrapper lWrapper = GooglePlayWrapper.getInstance();
					
					if (lWrapper != null) {
						if (lWrapper.initialize(ActivityMain.mActivity, appKey)) {
							ModuleManager.instance().Add("GooglePlay", lWrapper);
						}
					}
				}
			}
		})
			.run();
	}

	/**
	 * GooglePlay takes precedence over AmazonAppstore when both are registered; if neither is, the
	 * request is dropped. ids and isConsumable are forwarded as parallel arrays exactly as given.
	 */
	public static void storeLoadProducts(final String[] ids, final boolean[] isConsumable) {
		new UIRunnable(ActivityMain.mActivity, new Runnable() {
			@Override
			public void run() {
				StoreInterface lStoreInterface = (StoreInterface)ModuleManager.instance().find("GooglePlay");

				if (lStoreInterface == null) {
					lStoreInterface = (StoreInterface)ModuleManager.instance().find("AmazonAppstore");
				}

				if (lStoreInterface != null) {
					lStoreInterface.loadProducts(ids, isConsumable);
				}
			}
		})
			.run();
	}

	/**
	 * Uses the same GooglePlay-then-AmazonAppstore choice as storeLoadProducts.
	 */
	public static void storePurchaseProduct(final String id, final boolean isConsumable) {
		new UIRunnable(ActivityMain.mActivity, new Runnable() {
			@Override
			public void run() {
				StoreInterface lStoreInterface = (StoreInterface)ModuleManager.instance().find("GooglePlay");

				if (lStoreInterface == null) {
					lStoreInterface = (StoreInterface)ModuleManager.instance().find("AmazonAppstore");
				}

				if (lStoreInterface != null) {
					lStoreInterface.purchaseProduct(id, isConsumable);
				}
			}
		})
			.run();
	}

	/**
	 * Restores through whichever store is found first, GooglePlay before AmazonAppstore.
	 */
	public static void storeRestorePurchases() {
		new UIRunnable(ActivityMain.mActivity, new Runnable() {
			@Override
			public void run() {
				StoreInterface lStoreInterface = (StoreInterface)ModuleManager.instance().find("GooglePlay");

				if (lStoreInterface == null) {
					lStoreInterface = (StoreInterface)ModuleManager.instance().find("AmazonAppstore");
				}

				if (lStoreInterface != null) {
					lStoreInterface.restorePurchases();
				}
			}
		})
			.run();
	}
}

/*
 * Connects a Fyber helper singleton to native code for interstitial ads and reward coins. The
 * private constructor registers a listener that keeps the interstitial Intent and adds up awarded
 * coins. loadBanner requests an interstitial, the listener reports whether one is available
 * through Native.onAdResponse, and showBanner later starts the stored Intent. Lifecycle calls are
 * passed to the helper, and onResume also asks it for new coins, which requestCoins hands to
 * native code as one total.
 */
package com.velbelia.modules;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velbelia.application.Log;
import com.velbelia.application.Native;
import com.yl.devkit.android.thirdparty.Fyber;
import com.yl.devkit.android.thirdparty.FyberListener;

import junit.framework.Assert;

public class FyberWrapper extends Module implements AdInterface {
    private static FyberWrapper mInstance;

    /**
     * Creates the shared instance on the first call and returns the same object afterwards, so the
     * listener in the constructor is registered only once.
     */
    public static FyberWrapper getInstance() {
        if (mInstance == null) {
            mInstance = new FyberWrapper();
        }
        return mInstance;
    }

    private FyberWrapper() {
        // mFyber is set by its field initializer before this constructor body runs, so the
        // listener can be attached here.
        mFyber.setListener(new FyberListener() {
            @Override
            public void onCoinsReceived(double amount) {
                Log.d(TAG, "onCoinsReceived()\n" + "  amount: " + amount);
                // Each award is truncated to an int before it is added, e.g. awards of 5.0 and
                // then 3.9 leave mPoints at 8 until requestCoins drains it.
                mPoints += (int)amount;
            }

            @Override
            public void onInterstitialAdAvailable(boolean isAvailable, Intent interstitialAd) {
                Log.d(TAG, "onInterstitialAdAvailable()\n" + "  result: " + isAvailable);
                mInterstitialAd = interstitialAd;
                // A null Intent means no interstitial is ready, so native code is told false;
                // otherwise it is told true and the Intent is kept for showBanner.
                if (null == mInterstitialAd) {
                    Native.onAdResponse(NAME, 2, false, "");
                } else {
                    Native.onAdResponse(NAME, 2, true, "");
                }
            }
        });

        mPoints = 0;
    }

    // ----------------------------------------
    // Module methods

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        Assert.assertNotNull(activity);
        mFyber.onCreate(activity, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Clearing the stored Intent means showBanner cannot start an ad held from before
        // teardown.
        mInterstitialAd = null;
        mFyber.onDestroy();
    }

    @Override
    public void onPause() {
        mFyber.onPause();
    }

    @Override
    public void onResume() {
        mFyber.onResume();
        // Asking for coins on every resume picks up rewards earned while the activity was paused;
        // the results arrive through onCoinsReceived.
        mFyber.requestNewCoins();
    }

    // ----------------------------------------
    // AdInterface methods

    @Override
    public void loadBanner(BannerType bannerType, String placementId) {
        Log.i(TAG, "loadBanner()\n" + "  bannerType: " + bannerType.name() + "\n" + "  parameter: " + placementId);
        // Only an immediate false from the helper is reported here; a true result leaves the
        // answer to onInterstitialAdAvailable.
        if (!mFyber.getIntentForInterstitialActivity()) {
            Native.onAdResponse(NAME, 2, false, "");
        }
    }

    @Override
    public void showBanner(BannerType bannerType, String parameter) {
        Log.i(TAG, "showBanner()\n" + "  bannerType: " + bannerType.name() + "\n" + "  parameter: " + parameter);
        Activity activity = mFyber.getActivity();
        if (null == activity) {
            Log.e(TAG, "FyberWrapper.showBanner(): Cannot get Activity.");
        } else if (null == mInterstitialAd) {
            Log.e(TAG, "FyberWrapper.showBanner(): mInterstitialAd is null.");
        } else {
            activity.startActivity(mInterstitialAd);
        }
    }

    @Override
    public void hideBanner(BannerType bannerType, String parameter) {

    }

    @Override
    public void loadVideo(String parameter) {

    }

    @Override
    public void showVideo(String parameter) {

    }

    @Override
    public void showOffersWall() {
        Log.i(TAG, "showOffersWall()");
        Intent intent = mFyber.getIntentForOfferWallActivity(true);
        if (intent == null) {
            Log.e(TAG, "Cannot get Intent for OfferWall Activity.");
        } else {
            Activity activity = mFyber.getActivity();
            if (activity == null) {
                Log.e(TAG, "Cannot get Activity.");
            } else {
                // The offer wall is started for a result under REQUEST_CODE_OFFERWALL, so its
                // return can be told apart in an activity result callback.
                activity.startActivityForResult(intent, REQUEST_CODE_OFFERWALL);
            }
        }
    }

    @Override
    public void requestCoins() {
        Log.i(TAG, "requestCoins()");
        // Nothing is sent when no coins came in; otherwise the total is reported once and reset to
        // zero so the same coins are not sent again.
        if (mPoints != 0) {
            Native.onAdPointsReceived(NAME, mPoints);
            mPoints = 0;
        }
    }

    // ----------------------------------------

    public boolean initialize(Activity activity, String appId, String securityToken) {
        Assert.assertNotNull(activity);
        Assert.assertNotNull(appId);
        Assert.assertFalse(appId.isEmpty());
        Assert.assertNotNull(securityToken);
        Assert.assertFalse(securityToken.isEmpty());

        boolean isInitialized = true;
        // The security token is masked in the log and only the app ID is printed.
        Log.i(TAG, "FyberWrapper.initialize()\n" + "  appID: " + appId + "\n" + "  securityToken: ***");

        // The return value follows the helper's initialize result; the asserts above have already
        // rejected null or empty credentials.
        if (!mFyber.initialize(activity, appId, securityToken)) {
            Log.e(TAG, "FyberWrapper.initialize(): Initialization error.");
            isInitialized = false;
        } else {
            Log.d(TAG, "Initialized.");
        }

        return isInitialized;
    }

    // ----------------------------------------

    public static final String NAME = "SponsorPay";
    /**
     * Log tag for this module; the name native code receives is NAME.
     */
    private static final String TAG = "SponsorPayWrapper";

    private static final int REQUEST_CODE_OFFERWALL = 512;

    private Fyber mFyber = Fyber.getInstance();
    private Intent mInterstitialAd;
    /**
     * Coins received since the last requestCoins call that have not yet been reported.
     */
    private int mPoints;
}

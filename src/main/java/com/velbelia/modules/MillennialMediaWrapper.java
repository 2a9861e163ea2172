/*
 * Wraps a Millennial Media interstitial as an AdInterface module. initialize checks three
 * permissions, reads the APID from a settings Bundle, marks the module initialized and calls
 * onCreate itself. onCreate then builds the MMInterstitial and its listener and sets mConnected.
 * loadBanner fetches and showBanner displays only FULLSCREEN ads, and only while the module is
 * connected. The listener reports load results, opening and closing to native code under TAG, and
 * the video, offer wall and coin methods do nothing.
 */
package com.velbelia.modules;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.velbelia.application.Log;
import com.velbelia.application.Native;
import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.MMInterstitial;
import com.millennialmedia.android.MMSDK;
import com.millennialmedia.android.RequestListener;

import junit.framework.Assert;

public class MillennialMediaWrapper extends Module implements AdInterface
{
    /**
     * Used both as the log tag and as the module name in the listener's Native callbacks.
     */
    public static final String TAG = MillennialMediaWrapper.class.getSimpleName();

    private static MillennialMediaWrapper mInstance;

    private Activity mActivity;
    private MMInterstitial mInterstitial;

    /**
     * Set only by a successful initialize and never cleared in this class, so onCreate and
     * onDestroy do nothing until initialize has succeeded.
     */
    private boolean mInitialized;
    /**
     * True from the point onCreate has built the interstitial until onDestroy; loadBanner and
     * showBanner require it.
     */
    private boolean mConnected;
    private String mAPID;

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState)
    {
        // Lifecycle calls that arrive before initialize are ignored because no APID has been read
        // yet.
        if (mInitialized)
        {
            mActivity = activity;

            MMSDK.initialize(mActivity);

            mInterstitial = new MMInterstitial(mActivity);
            mInterstitial.setApid(mAPID);

            mInterstitial.setListener(new RequestListener.RequestListenerImpl()
            {
                @Override
                public void requestCompleted(MMAd ad)
                {
                    Log.i(TAG, "[requestCompleted()] Ad loaded.");
                    // Success and failure both report whether the interstitial has an ad available
                    // at that moment, not a fixed flag.
                    Native.onAdResponse(TAG, 2, mInterstitial.isAdAvailable(), "");
                }

                @Override
                public void requestFailed(MMAd ad, MMException error)
                {
                    Log.i(TAG, "[requestFailed()] Failed to load ad. Message: " + error.getMessage());
                    Native.onAdResponse(TAG, 2, mInterstitial.isAdAvailable(), "");
                }

                @Override
                public void MMAdOverlayLaunched(MMAd ad)
                {
                    Native.onAdDidOpen(TAG);
                }

                @Override
                public void MMAdOverlayClosed(MMAd ad)
                {
                    Native.onAdDidClose(TAG);
                }
            });

            // Set only after the interstitial and its listener exist, so fetch and display are
            // reached only once both are in place.
            mConnected = true;
        }
    }

    @Override
    public void onDestroy()
    {
        if (mInitialized)
        {
            // The interstitial object stays in place, but clearing mConnected blocks its use until
            // onCreate runs again.
            mConnected = false;
            mActivity = null;
        }
    }

    @Override
    public void loadBanner(BannerType bannerType, String name)
    {
        // When the module is not connected the failure is reported at once, so the caller still
        // receives a response.
        if (!mConnected)
        {
            Native.onAdResponse("MillennialMedia", 2, false, "");
        }
        else
        {
            Log.i(TAG, "[loadBanner()] 'bannerType': " + bannerType.toString());

            // Any banner type other than FULLSCREEN gets neither a fetch nor a response.
            switch (bannerType)
            {
                case FULLSCREEN :
                    mInterstitial.fetch();
                    break;
            }
        }
    }

    @Override
    public void showBanner(BannerType bannerType, String placementId)
    {
        if (mConnected)
        {
            Log.i(TAG, "[showBanner()] 'bannerType': " + bannerType.toString());

            switch (bannerType)
            {
                case FULLSCREEN:
                    // display runs only when an ad is available, so showing before a successful
                    // fetch does nothing.
                    if (mInterstitial.isAdAvailable())
                    {
                        mInterstitial.display();
                    }
                    break;
            }
        }
    }

    @Override
    public void hideBanner(BannerType bannerType, String name)
    {

    }

    @Override
    public void loadVideo(String videoId)
    {

    }

    @Override
    public void showVideo(String videoId)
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

    // ====================

    public static MillennialMediaWrapper getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new MillennialMediaWrapper();
        }
        return mInstance;
    }

    // ====================

    public static boolean checkPermissions(Activity activity)
    {
        Assert.assertNotNull(activity);
        boolean result = false;

        // Permissions are checked in order, and the first denied one ends the chain, e.g. a denied
        // INTERNET skips the storage check; true is returned only when all three are granted.
        int lResult = activity.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_NETWORK_STATE);
        if (lResult == PackageManager.PERMISSION_DENIED)
        {
            Log.e(TAG, "[checkPermissions()] 'android.permission.ACCESS_NETWORK_STATE' is denied!");
        }
        else
        {
            lResult = activity.checkCallingOrSelfPermission(android.Manifest.permission.INTERNET);
            if (lResult == PackageManager.PERMISSION_DENIED)
            {
                Log.e(TAG, "[checkPermissions()] 'android.permission.INTERNET' is denied!");
            }
            else
            {
                lResult = activity.checkCallingOrSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (lResult == PackageManager.PERMISSION_DENIED)
                {
                    Log.e(TAG, "[checkPermissions()] 'android.permission.WRITE_EXTERNAL_STORAGE' is denied!");
                }
                else
                {
                    result = true;
                }
            }
        }

        return result;
    }

    // ====================

    public boolean initialize(Activity activity, Bundle settings)
    {
        Assert.assertNotNull(activity);
        Assert.assertNotNull(settings);

        boolean result = false;

        // A second call returns false and changes nothing, because mInitialized is already true.
        if (!mInitialized)
        {
            if (checkPermissions(activity))
            {
                if (settings.containsKey("APID"))
                {
                    mAPID = settings.getString("APID");
                    mInitialized = true;
                    // mInitialized must be set before this call, otherwise onCreate would do
                    // nothing; passing a null Bundle builds the interstitial right away.
                    onCreate(activity, null);

                    result = true;
                    Log.i(TAG, "[initialize()] Complete.");
                }
                else
                {
                    Log.e(TAG, "[initialize()] 'APID' is not found!");
                }
            }
        }

        return result;
    }
}

/*
 * Drives the three ad providers through the static Java bridge after start() and reads back the
 * engine-bound lines from heard(). Each line is a callback name, the provider's tag and its
 * arguments. MillennialMedia and UnityAds answer load, open, points and close during the calls
 * themselves. SponsorPay's screens are checked through the intents the activity starts. The last
 * test denies permissions on the shadow application before initialising, to show that each
 * provider's registration in ModuleManager depends on them.
 */
package com.velbelia.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.velbelia.Phone;
import com.velbelia.application.Java;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

/**
 * Partner ads through the Java bridge to the engine: MillennialMedia (job 15), SponsorPay
 * interstitial, offer wall and coins (job 16), UnityAds with its points (job 17); then failed
 * requests answering false, and a missing permission leaving each unregistered until a retry
 * with it granted.
 */
public class PartnerAdsTest extends Phone {
    /**
     * The wrapper tags serve both as registry keys and as the provider name in each heard line,
     * e.g. "OnAdDidOpen MillennialMediaWrapper".
     */
    private static final String MM = MillennialMediaWrapper.TAG;
    private static final String UNITY = UnityAdsWrapper.TAG;

    @Test
    public void millennialMediaFetchesThenOpensAndClosesTheInterstitial() throws Exception {
        start();
        Java.adInitializeMillennialMedia("apid");
        // The response line echoes ad type 2 and true, and ends in a space.
        Java.adLoadAd(MM, 2, "");
        Java.adShowAd(MM, 2, "");
        assertEquals(Arrays.asList("OnAdResponse MillennialMediaWrapper 2 true ",
            "OnAdDidOpen MillennialMediaWrapper", "OnAdDidClose MillennialMediaWrapper"), heard());
    }

    @Test
    public void sponsorPayStartsInterstitialAndOfferWallAndReportsCoinsPolledOnResume() throws Exception {
        ShadowActivity activity = shadowOf(start());
        Java.adInitializeSponsorPay("app", "token");
        // Showing before any load starts nothing and adds no heard line; the later heard() check
        // holds only the one load answer.
        Java.adShowAd("SponsorPay", 2, "");
        assertNull("nothing loaded, nothing shown", activity.getNextStartedActivity());
        Java.adLoadAd("SponsorPay", 2, "");
        Java.adShowAd("SponsorPay", 2, "");
        assertEquals("com.sponsorpay.INTERSTITIAL", activity.getNextStartedActivity().getAction());

        Java.adShowOffersWall("SponsorPay");
        // Unlike the interstitial, the offer wall is started for a result.
        ShadowActivity.IntentForResult wall = activity.getNextStartedActivityForResult();
        assertEquals("com.sponsorpay.OFFER_WALL", wall.intent.getAction());
        assertEquals(512, wall.requestCode);
        // Coins are reported only after a poll, so this request adds no line.
        Java.adRequestCoins("SponsorPay");
        assertEquals("no coins before the poll", Arrays.asList("OnAdResponse SponsorPay 2 true "), heard());

        // Pausing and resuming polls the coins. Of the two requests after it, only one yields a
        // points line, so the polled amount of 1 is reported once.
        controller.pause().resume();
        Java.adRequestCoins("SponsorPay");
        Java.adRequestCoins("SponsorPay");
        assertEquals(Arrays.asList("OnAdPointsReceived SponsorPay 1"), heard());
    }

    @Test
    public void unityAdsAnswersOpensReportsPointsOfTheCompletedVideoAndCloses() throws Exception {
        start();
        Java.adInitializeUnityAds("game");
        Java.adLoadAd(UNITY, 2, "");
        Java.adShowAd(UNITY, 2, "");
        assertEquals(Arrays.asList("OnAdResponse UnityAdsWrapper 2 true ", "OnAdDidOpen UnityAdsWrapper",
            "OnAdPointsReceived UnityAdsWrapper 0", "OnAdDidClose UnityAdsWrapper"), heard());
    }

    @Test
    public void failedRequestsAnswerFalseAndShowNothing() throws Exception {
        ShadowActivity activity = shadowOf(start());
        // Initialised with an empty id, MillennialMedia answers its load with false.
        Java.adInitializeMillennialMedia("");
        Java.adInitializeSponsorPay("app", "token");
        controller.pause(); // SponsorPay is unavailable until the next resume
        // After each failed load, the show adds no open line and starts no activity.
        for (String provider : new String[] {MM, "SponsorPay"}) {
            Java.adLoadAd(provider, 2, "");
            Java.adShowAd(provider, 2, "");
        }
        // The offer wall is refused as well while SponsorPay is paused.
        Java.adShowOffersWall("SponsorPay");
        assertEquals(Arrays.asList("OnAdResponse MillennialMediaWrapper 2 false ",
            "OnAdResponse SponsorPay 2 false "), heard());
        assertNull(activity.getNextStartedActivity());
    }

    @Test
    public void missingPermissionLeavesEachUnregisteredUntilRetriedWithIt() {
        Application app = RuntimeEnvironment.getApplication();
        // MillennialMedia and UnityAds need external storage, SponsorPay the phone state.
        shadowOf(app).denyPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_PHONE_STATE");
        // Initialising without the permissions does not fail the call. It leaves each provider out
        // of the registry instead.
        start();
        Java.adInitializeMillennialMedia("apid");
        Java.adInitializeUnityAds("game");
        Java.adInitializeSponsorPay("app", "token");
        ModuleManager modules = ModuleManager.instance();
        assertNull(modules.find(MM));
        assertNull(modules.find(UNITY));
        assertNull(modules.find("SponsorPay"));

        // After the grant, the same three calls register every provider, so a denied attempt does
        // not block a retry.
        shadowOf(app).grantPermissions(PERMISSIONS);
        Java.adInitializeMillennialMedia("apid");
        Java.adInitializeUnityAds("game");
        Java.adInitializeSponsorPay("app", "token");
        assertNotNull(modules.find(MM));
        assertNotNull(modules.find(UNITY));
        assertNotNull(modules.find("SponsorPay"));
    }
}

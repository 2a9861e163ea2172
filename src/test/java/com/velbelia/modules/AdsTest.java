/*
 * Each test starts ActivityMain, initialises one network through the static Java bridge, counts
 * the engine's lines, makes its calls, then reads the new lines with heardSince. Ad callbacks are
 * queued and reach the engine log only when a frame is drawn while the game is not paused, whereas
 * "OnPause" is logged at once. Screen state is checked through the mainAd group, SDK state through
 * FlurryAds and AdColonyV4VCAd.
 */
package com.velbelia.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belretix.solitairematchlovestory.freemium.googleplay.R;
import com.flurry.android.FlurryAds;
import com.google.android.gms.ads.AdView;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.velbelia.Phone;
import com.velbelia.application.ActivityMain;
import com.velbelia.application.GLSurfaceView;
import com.velbelia.application.Java;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Jobs 10-14: AdColony, AdMob, Chartboost and Flurry ads and Flurry analytics, driven through the
 * static Java bridge on a started ActivityMain; checks what reaches the engine and the screen.
 */
public class AdsTest extends Phone {
    /** The lines the engine heard after `before`, once a frame has drained the queue. */
    private List<String> heardSince(int before) throws ReflectiveOperationException {
        // frame() answers the whole log, ending in this frame's "OnDrawFrame"; the copy lets the
        // sub-list be edited.
        List<String> lines = new ArrayList<>(frame());
        // before must be a count taken earlier, from engine() or frame(); lines under it are
        // dropped.
        lines = lines.subList(before, lines.size());
        // Every "OnDrawFrame" after before goes, including those of frames drawn between the
        // calls.
        lines.removeIf("OnDrawFrame"::equals);
        return lines;
    }

    private static ViewGroup mainAd(ActivityMain activity) {
        return activity.findViewById(R.id.mainAd);
    }

    @Test
    public void adColonyAnswersZoneIndexAndReportsSummedSuccessfulRewardsOnce() throws Exception {
        start();
        // Each zone's availability is answered under its index in the array, 0 and 1.
        Java.adInitializeAdColony("app", new String[] {"zoneA", "zoneB"});
        assertTrue(frame().containsAll(Arrays.asList(
            "OnAdVideoResponse AdColony true 0", "OnAdVideoResponse AdColony true 1")));

        int before = engine().size();
        Java.adLoadVideoAd("AdColony", "1");
        Java.adShowVideoAd("AdColony", "1");
        Java.adShowVideoAd("AdColony", "1");
        // The flag is static and reset by Phone; the third show still opens and closes but earns
        // no reward.
        AdColonyV4VCAd.skipped = true;
        Java.adShowVideoAd("AdColony", "1");
        // Two rewards of 10 are summed into one "OnAdPointsReceived AdColony 20"; the second
        // request adds no line.
        Java.adRequestCoins("AdColony");
        Java.adRequestCoins("AdColony");
        assertEquals(Arrays.asList("OnAdVideoResponse AdColony true 1",
            "OnAdDidOpen AdColony", "OnAdDidClose AdColony", "OnAdDidOpen AdColony", "OnAdDidClose AdColony",
            "OnAdDidOpen AdColony", "OnAdDidClose AdColony", "OnAdPointsReceived AdColony 20"), heardSince(before));
    }

    @Test
    public void adColonyWhilePausedRefusesLoadShowAndCoinsAndCountsRewardsOnceAfterRecreate() throws Exception {
        start();
        Java.adInitializeAdColony("app", new String[] {"zoneA", "zoneB"});
        // This show earns the reward that is paid out after resume.
        Java.adShowVideoAd("AdColony", "0");
        // This frame also drains the set-up's lines, so only later ones count.
        int before = frame().size();
        controller.pause();
        // While paused, the load answers false for zone 1, and the show and the coin request add
        // no line at all.
        Java.adLoadVideoAd("AdColony", "1");
        Java.adShowVideoAd("AdColony", "1");
        Java.adRequestCoins("AdColony");
        assertEquals(Arrays.asList("OnPause", "OnAdVideoResponse AdColony false 1"), heardSince(before));

        controller.resume();
        before = engine().size();
        // The reward earned before the pause is paid now: 10.
        Java.adRequestCoins("AdColony");
        assertEquals(Arrays.asList("OnAdPointsReceived AdColony 10"), heardSince(before));

        // A recreated activity registers the reward listener anew; each reward still counts once.
        controller.pause().stop().destroy();
        // adInitializeAdColony is not called again, yet showing zone 0 still earns a reward on the
        // new activity.
        start();
        Java.adShowVideoAd("AdColony", "0");
        before = frame().size();
        Java.adRequestCoins("AdColony");
        assertEquals(Arrays.asList("OnAdPointsReceived AdColony 10"), heardSince(before));
    }

    @Test
    public void adColonyWithoutPermissionStaysUnregisteredUntilRetried() throws Exception {
        start();
        String permission = "android.permission.WRITE_EXTERNAL_STORAGE";
        // Phone.install granted this permission; without it neither the zone's availability nor
        // the load's answer is heard.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(permission);
        Java.adInitializeAdColony("app", new String[] {"zoneA"});
        Java.adLoadVideoAd("AdColony", "0");
        int before = frame().size();
        // The whole log is checked, not just the lines after before.
        assertFalse(engine().stream().anyMatch(line -> line.startsWith("OnAdVideoResponse")));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        Java.adInitializeAdColony("app", new String[] {"zoneA"});
        Java.adLoadVideoAd("AdColony", "0");
        // The zone's availability, then the load's answer.
        assertEquals(Arrays.asList("OnAdVideoResponse AdColony true 0", "OnAdVideoResponse AdColony true 0"),
            heardSince(before));
    }

    @Test
    public void adMobLoadsShowsAndHidesBannerAndBothInterstitials() throws Exception {
        ActivityMain activity = start();
        Java.adInitializeAdMob("banner", "SMART_BANNER", "interstitial", "crossPromotion");

        int before = engine().size();
        Java.adLoadAd("AdMob", 0, "");
        Java.adLoadAd("AdMob", 1, "");
        Java.adShowAd("AdMob", 0, "");
        Java.adShowAd("AdMob", 1, "");
        // Showing types 0 and 1 leaves a single AdView in mainAd, and hiding type 1 removes it.
        assertEquals(1, mainAd(activity).getChildCount());
        assertTrue(mainAd(activity).getChildAt(0) instanceof AdView);
        Java.adHideAd("AdMob", 1, "");
        assertEquals(0, mainAd(activity).getChildCount());

        Java.adLoadAd("AdMob", 2, "");
        // Type 2 is answered per location, which ends the line; an empty one leaves a trailing
        // space.
        Java.adLoadAd("AdMob", 2, "CrossPromotion");
        Java.adShowAd("AdMob", 2, "");
        // Only the first show opens and closes; the second adds no line.
        Java.adShowAd("AdMob", 2, "");
        Java.adLoadAd("AdMob", 2, "CrossPromotion");
        Java.adShowAd("AdMob", 2, "CrossPromotion");
        assertEquals(Arrays.asList("OnAdResponse AdMob 0 true ", "OnAdResponse AdMob 1 true ",
            "OnAdResponse AdMob 2 true ", "OnAdResponse AdMob 2 true CrossPromotion",
            "OnAdDidOpen AdMob", "OnAdDidClose AdMob",
            "OnAdResponse AdMob 2 true CrossPromotion", "OnAdDidOpen AdMob", "OnAdDidClose AdMob"),
            heardSince(before));
    }

    @Test
    public void adMobWithEmptyIdsAnswersFalseAndShowsNothing() throws Exception {
        ActivityMain activity = start();
        Java.adInitializeAdMob("", "BANNER", "", "");

        int before = engine().size();
        // With empty ids each load answers false, and neither show adds a view or an open line.
        Java.adLoadAd("AdMob", 0, "");
        Java.adLoadAd("AdMob", 1, "");
        Java.adLoadAd("AdMob", 2, "");
        Java.adLoadAd("AdMob", 2, "CrossPromotion");
        Java.adShowAd("AdMob", 0, "");
        Java.adShowAd("AdMob", 2, "");
        assertEquals(0, mainAd(activity).getChildCount());
        assertEquals(Arrays.asList("OnAdResponse AdMob 0 false ", "OnAdResponse AdMob 1 false ",
            "OnAdResponse AdMob 2 false ", "OnAdResponse AdMob 2 false CrossPromotion"), heardSince(before));
    }

    @Test
    public void chartboostInterstitialPausesTheGameUntilBackClosesIt() throws Exception {
        ActivityMain activity = start();
        Java.adInitializeChartboost("app", "signature");

        int before = engine().size();
        // An empty location is answered as "Default".
        Java.adLoadAd("Chartboost", 2, "");
        Java.adLoadAd("Chartboost", 2, "Menu");
        assertEquals(Arrays.asList("OnAdResponse Chartboost 2 true Default",
            "OnAdResponse Chartboost 2 true Menu"), heardSince(before));

        before = engine().size();
        Java.adShowAd("Chartboost", 2, "");
        Java.adShowAd("Chartboost", 2, "");
        // Showing pauses the game, and a paused frame leaves the queue, so nothing is heard yet.
        // The two shows give a single open and close pair.
        assertTrue(GLSurfaceView.mIsPaused);
        assertTrue(heardSince(before).isEmpty());

        // Back closes the ad instead of the activity, the game resumes and the held lines come
        // through.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertFalse(GLSurfaceView.mIsPaused);
        assertEquals(Arrays.asList("OnAdDidOpen Chartboost", "OnAdDidClose Chartboost"), heardSince(before));

        // With no ad showing, Back reaches the platform.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void chartboostLoadAnswersNothingWhileShowingAndFalseWhilePaused() throws Exception {
        ActivityMain activity = start();
        Java.adInitializeChartboost("app", "signature");
        // This show pauses the game, so its lines stay queued and land after the count taken next.
        Java.adShowAd("Chartboost", 2, "Menu");

        int before = engine().size();
        // A load while the ad is showing adds no line.
        Java.adLoadAd("Chartboost", 2, "Menu");
        activity.onBackPressed();
        Java.adShowAd("Chartboost", 2, "Menu");
        activity.onBackPressed();
        // Once paused, the load answers false, and the show adds nothing and leaves the game
        // unpaused.
        controller.pause();
        Java.adLoadAd("Chartboost", 2, "Menu");
        Java.adShowAd("Chartboost", 2, "Menu");
        assertFalse(GLSurfaceView.mIsPaused);
        // "OnPause" comes first because it is logged at once, while the ad lines wait for the
        // frame in heardSince.
        assertEquals(Arrays.asList("OnPause", "OnAdDidOpen Chartboost", "OnAdDidClose Chartboost",
            "OnAdDidOpen Chartboost", "OnAdDidClose Chartboost", "OnAdResponse Chartboost 2 false Menu"),
            heardSince(before));
    }

    @Test
    public void flurryAdsUseEachTypesAdSpaceInsideMainAd() throws Exception {
        ActivityMain activity = start();
        // The three ad spaces belong to types 0, 1 and 2, and initialising adds one FrameLayout to
        // mainAd to hold the shown ads.
        Java.adInitializeFlurry("key", "bottom", "top", "fullscreen");
        assertEquals(1, mainAd(activity).getChildCount());
        FrameLayout frame = (FrameLayout) mainAd(activity).getChildAt(0);

        int before = engine().size();
        Java.adLoadAd("Flurry", 0, "");
        // A load readies only its own type's ad space.
        assertTrue(FlurryAds.isAdReady("bottom"));
        assertFalse(FlurryAds.isAdReady("top"));
        Java.adLoadAd("Flurry", 1, "");
        assertTrue(FlurryAds.isAdReady("top"));
        assertFalse(FlurryAds.isAdReady("fullscreen"));
        Java.adShowAd("Flurry", 0, "");
        Java.adShowAd("Flurry", 1, "");
        // Showing type 2 without a load answers "OnAdResponse Flurry 2 true " and readies its
        // space but adds no view; the second show opens it as the third child.
        Java.adShowAd("Flurry", 2, "");
        assertEquals(2, frame.getChildCount());
        assertTrue(FlurryAds.isAdReady("fullscreen"));
        Java.adShowAd("Flurry", 2, "");
        assertEquals(3, frame.getChildCount());
        Java.adHideAd("Flurry", 0, "");
        Java.adHideAd("Flurry", 1, "");
        Java.adHideAd("Flurry", 2, "");
        // Hiding all three empties the frame, which itself stays in mainAd.
        assertEquals(0, frame.getChildCount());
        assertSame(frame, mainAd(activity).getChildAt(0));
        assertEquals(Arrays.asList("OnAdResponse Flurry 0 true ", "OnAdResponse Flurry 1 true ",
            "OnAdDidOpen Flurry", "OnAdDidOpen Flurry", "OnAdResponse Flurry 2 true ", "OnAdDidOpen Flurry",
            "OnAdDidClose Flurry", "OnAdDidClose Flurry", "OnAdDidClose Flurry"), heardSince(before));
    }

    @Test
    public void flurryTypeWithoutAdSpaceAnswersNothing() throws Exception {
        ActivityMain activity = start();
        // Types 0 and 1 get an empty and a null ad space, so calls on them add no line and no
        // view, while type 2 answers as usual.
        Java.adInitializeFlurry("key", "", null, "fullscreen");

        int before = engine().size();
        Java.adLoadAd("Flurry", 0, "");
        Java.adShowAd("Flurry", 1, "");
        Java.adHideAd("Flurry", 0, "");
        Java.adLoadAd("Flurry", 2, "");
        assertEquals(0, ((ViewGroup) mainAd(activity).getChildAt(0)).getChildCount());
        assertEquals(Arrays.asList("OnAdResponse Flurry 2 true "), heardSince(before));
    }

    @Test
    public void flurryAnalyticsEventsReachTheSdk() {
        start();
        Java.adInitializeFlurry("key", "", "", "");
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("level", "3");
        // The event with parameters shows the map after its name, in HashMap's text form.
        Java.analyticsLogEvent("Flurry", "LevelStart");
        Java.analyticsLogEvent("Flurry", "LevelDone", parameters);

        List<String> events = new ArrayList<>();
        // The events are read from the log under the tag "FlurryAgent".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) {
            events.add(item.msg);
        }
        assertEquals(Arrays.asList("LevelStart", "LevelDone {level=3}"), events);
    }
}

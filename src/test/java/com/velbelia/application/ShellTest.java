/*
 * Each test starts ActivityMain through Phone.start() and checks it through the activity, the
 * static Java bridge, Application or ModuleManager. Static state set before start(), such as the
 * debug flag or added modules, is cleared by Phone after the test. The bridge's getters answer
 * what Application.onCreate captured, so the bridge test calls onCreate again after changing
 * storage and locale.
 */
package com.velbelia.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.belretix.solitairematchlovestory.freemium.googleplay.R;
import com.velbelia.Phone;
import com.velbelia.modules.Module;
import com.velbelia.modules.ModuleManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The shell's own jobs: the start, the bridge's data, the debug start screen, opening a URL, and
 * Back and activity results going to the modules before the platform.
 */
public class ShellTest extends Phone {
    @Test
    public void startShowsTheGameViewAndTellsTheEngineOfResumeAndPause() {
        ActivityMain activity = start();

        // "OnResume" and "OnPause" are heard at once, without a frame being drawn.
        assertTrue(glView(activity) instanceof GLSurfaceView);
        assertEquals(Arrays.asList("OnResume"), engine());
        controller.pause();
        assertEquals(Arrays.asList("OnResume", "OnPause"), engine());
    }

    @Test
    public void bridgeAnswersWhatTheApplicationCaptured() throws Exception {
        Application application = (Application) RuntimeEnvironment.getApplication();
        assertSame(application.getAssets(), Java.getAssetManager());
        assertEquals(application.getFilesDir().getAbsolutePath(), Java.getInternalDataPath());
        // Unmounted storage and no OBB folder: no external path, no list.
        assertEquals("", Java.getExternalDataPath());
        assertNull(Java.getOBBList());

        // Mounting storage and filling the obb folder only counts once onCreate runs again.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + application.getPackageName());
        assertTrue(obb.mkdirs());
        // Only names ending in ".obb" or ".OBB" are expected back; "mixed.Obb" and "notes.txt" are
        // left out.
        for (String name : new String[] {"main.1.obb", "patch.2.OBB", "mixed.Obb", "notes.txt"}) {
            assertTrue(new File(obb, name).createNewFile());
        }
        Locale locale = Locale.getDefault();
        // The locale changes only around onCreate and is restored in finally, even if onCreate
        // throws.
        Locale.setDefault(Locale.GERMANY);
        try {
            application.onCreate();
        } finally {
            Locale.setDefault(locale);
        }

        assertEquals("de", Java.getLanguage());
        assertEquals(application.getExternalFilesDir(null).getAbsolutePath(), Java.getExternalDataPath());
        List<String> list = new ArrayList<>(Arrays.asList(Java.getOBBList()));
        // Sorted first, since a directory listing has no fixed order.
        list.sort(null);
        assertEquals(Arrays.asList(new File(obb, "main.1.obb").getAbsolutePath(), new File(obb, "patch.2.OBB").getAbsolutePath()), list);
    }

    @Test
    public void debugModeShowsACentredStartButtonThatOpensTheGame() throws Exception {
        // The field is private and static, so it is set by reflection, and before start() so that
        // onCreate sees it.
        Field debugMode = ActivityMain.class.getDeclaredField("mIsDebugMode");
        debugMode.setAccessible(true);
        debugMode.set(null, true);
        ActivityMain activity = start();

        RelativeLayout root = activity.findViewById(R.id.mainRoot);
        // The start button is the last child of mainRoot.
        Button button = (Button) root.getChildAt(root.getChildCount() - 1);
        int[] rules = ((RelativeLayout.LayoutParams) button.getLayoutParams()).getRules();
        assertEquals("Start", button.getText().toString());
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_VERTICAL]);
        assertNull(glView(activity));

        button.performClick();
        assertEquals(View.GONE, button.getVisibility());
        assertNotNull(glView(activity));
    }

    @Test
    public void openURLStartsAViewIntent() {
        ActivityMain activity = start();

        // No activity is passed; the intent is expected on the activity started above.
        Java.openURL("https://example.org/more-games");

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://example.org/more-games"), intent.getData());
    }

    @Test
    public void backAndResultsGoToTheFirstClaimingModuleInKeyOrderElseThePlatform() {
        List<String> heard = new ArrayList<>();
        // Added as c, a, b but asked as a, b: modules are visited in key order and the walk stops
        // at b, the first to claim, so c is never asked. Results with request code 7 go the same
        // way.
        ModuleManager.instance().Add("c", claiming("c", true, heard));
        ModuleManager.instance().Add("a", claiming("a", false, heard));
        ModuleManager.instance().Add("b", claiming("b", true, heard));
        ActivityMain activity = start();

        activity.onBackPressed();
        activity.onActivityResult(7, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("a back", "b back", "a result 7", "b result 7"), heard);
        assertFalse(activity.isFinishing());

        // With only a left, which never claims, Back reaches the platform and finishes the
        // activity.
        ModuleManager.instance().remove("b");
        ModuleManager.instance().remove("c");
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Records each Back and result under its key and answers claims for both.
     */
    private static Module claiming(final String key, final boolean claims, final List<String> heard) {
        return new Module() {
            @Override
            public boolean onBackPressed() {
                heard.add(key + " back");
                return claims;
            }

            @Override
            public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
                heard.add(key + " result " + requestCode);
                return claims;
            }
        };
    }
}

/*
 * Checks the module registry through its singleton. The first test adds two recording modules out
 * of key order, drives the activity from create to destroy, and compares the recorded lines. The
 * second walks add, find and remove over a few keys. The recording helper builds modules that
 * append "key event" to one shared list, so the list order is the order of calls across all
 * modules.
 */
package com.velbelia.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.velbelia.Phone;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The module registry: one module a key, and the activity's lifecycle to every module in key order. */
public class ModuleManagerTest extends Phone {
    @Test
    public void lifecycleReachesEveryModuleInKeyOrder() {
        List<String> heard = new ArrayList<>();
        // b is added before a, so the expected a-before-b order shows the registry calls modules
        // by key, not by insertion.
        ModuleManager.instance().Add("b", recording("b", heard));
        ModuleManager.instance().Add("a", recording("a", heard));

        // start() brings the activity through create, start and resume; the controller then
        // pauses, stops and destroys it, so each module hears six events.
        start();
        controller.pause().stop().destroy();

        assertEquals(Arrays.asList("a create", "b create", "a start", "b start", "a resume", "b resume",
            "a pause", "b pause", "a stop", "b stop", "a destroy", "b destroy"), heard);
    }

    @Test
    public void aKeyHoldsOneModuleAndOnlyKnownKeysAreRemoved() {
        ModuleManager modules = ModuleManager.instance();
        Module first = recording("first", new ArrayList<>());
        // x has not been added, so remove reports false.
        assertFalse(modules.remove("x"));

        assertTrue(modules.Add("x", first));
        // A second Add under a key already taken is refused and leaves the first module there.
        assertFalse(modules.Add("x", recording("second", new ArrayList<>())));
        assertSame(first, modules.find("x"));
        // One module object may sit under two keys; removing x later leaves y still holding it
        // until removeAll.
        assertTrue(modules.Add("y", first));
        assertFalse(modules.remove("z"));
        assertTrue(modules.remove("x"));
        assertNull(modules.find("x"));

        modules.removeAll();
        assertNull(modules.find("y"));
        assertFalse(modules.remove("y"));
    }

    /**
     * Returns a module whose six lifecycle callbacks each append the key and the event name to
     * heard, e.g. key a on pause adds "a pause".
     */
    private static Module recording(final String key, final List<String> heard) {
        return new Module() {
            @Override
            public void onCreate(Activity activity, Bundle savedInstanceState) {
                heard.add(key + " create");
            }

            @Override
            public void onStart() {
                heard.add(key + " start");
            }

            @Override
            public void onResume() {
                heard.add(key + " resume");
            }

            @Override
            public void onPause() {
                heard.add(key + " pause");
            }

            @Override
            public void onStop() {
                heard.add(key + " stop");
            }

            @Override
            public void onDestroy() {
                heard.add(key + " destroy");
            }
        };
    }
}

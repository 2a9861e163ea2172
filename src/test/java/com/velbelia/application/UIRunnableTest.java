/*
 * Each test hands task to UIRunnable and reads ranOn to see on which thread, and how many times,
 * it ran. Work posted to the main looper runs only when the test idles that looper, so the waiting
 * and delayed cases idle it in bounded loops.
 */
package com.velbelia.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velbelia.Phone;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** Tasks run on the activity's UI thread: at once, waiting for the task's notify, or after a delay. */
public class UIRunnableTest extends Phone {
    private final List<Thread> ranOn = new ArrayList<>();

    /**
     * Here this is the Runnable, so notifyAll wakes any thread waiting on the task object; the
     * lock must be held to call it.
     */
    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            synchronized (this) {
                ranOn.add(Thread.currentThread());
                notifyAll();
            }
        }
    };

    @Test
    public void runRunsTheTaskOnTheUiThreadAndNeedsAnActivityAndATask() {
        ActivityMain activity = start();

        // The task has already run, on the main looper's thread, without any idling.
        assertTrue(new UIRunnable(activity, task).run());
        assertEquals(Arrays.asList(Looper.getMainLooper().getThread()), ranOn);

        // A null activity or task answers false and runs nothing, so ranOn keeps its one entry.
        assertFalse(new UIRunnable(null, task).run());
        assertFalse(new UIRunnable(activity, null).runAndWait());
        assertFalse(new UIRunnable(null, task).runWithDelay(1));
        assertEquals(1, ranOn.size());
    }

    @Test
    public void runAndWaitReturnsOnceTheTaskHasNotified() throws InterruptedException {
        final ActivityMain activity = start();
        final AtomicBoolean answered = new AtomicBoolean();
        // runAndWait blocks, so it runs on another thread while this one idles the main looper to
        // let the task run and notify.
        Thread caller = new Thread(() -> answered.set(new UIRunnable(activity, task).runAndWait()));

        caller.start();
        // At most 500 rounds of idling and a 10 ms join, about five seconds.
        for (int i = 0; i < 500 && caller.isAlive(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            caller.join(10);
        }

        assertTrue(answered.get());
        assertEquals(Arrays.asList(Looper.getMainLooper().getThread()), ranOn);
    }

    @Test
    public void runWithDelayRunsTheTaskOnTheUiThreadAfterTheDelay() throws InterruptedException {
        ActivityMain activity = start();
        long started = System.nanoTime();

        assertTrue(new UIRunnable(activity, task).runWithDelay(200));
        // Idling at once must not run a task delayed by 200 ms.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ranOn.isEmpty());
        for (int i = 0; i < 500 && ranOn.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // At least 200,000,000 ns, the full delay, must have passed.
        assertTrue(System.nanoTime() - started >= 200_000_000L);
        assertEquals(Arrays.asList(Looper.getMainLooper().getThread()), ranOn);
    }
}

/*
 * The tests take the config chooser, context factory and renderer out of the started activity's GL
 * view by reflection through Phone.gl and call them on the test thread, handing the chooser and
 * factory the Egl class below. Every expected log starts with "OnResume", which start() causes
 * before the test acts. Queued lines, such as ad and touch events, are heard only when an unpaused
 * frame drains the queue, and they come before that frame's "OnDrawFrame".
 */
package com.velbelia.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.MotionEvent;

import com.velbelia.Phone;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Rendering and touch: what the GL thread's config chooser, context factory and renderer do, and
 * what the engine hears of touches on the GL view.
 */
public class GLSurfaceViewTest extends Phone {
    /**
     * A size's position here is its column in each config row, so EGL_DEPTH_SIZE reads column 4,
     * giving 16 for {5, 6, 5, 0, 16, 0}.
     */
    private static final int[] ATTRIBUTES = {EGL10.EGL_RED_SIZE, EGL10.EGL_GREEN_SIZE, EGL10.EGL_BLUE_SIZE,
        EGL10.EGL_ALPHA_SIZE, EGL10.EGL_DEPTH_SIZE, EGL10.EGL_STENCIL_SIZE};

    /**
     * An EGL10 offering configs given as {red, green, blue, alpha, depth, stencil}. A class of its
     * own, since a proxy would load EGL10's constants, whose set-up needs the phone's EGL library.
     */
    private static final class Egl implements EGL10 {
        private final int[][] sizes;
        /**
         * Each config is a new object, and its index in this array picks its row in sizes.
         */
        private final EGLConfig[] configs;
        private final List<String> calls = new ArrayList<>();

        /**
         * With no rows the EGL offers no config at all, which the chooser must refuse.
         */
        Egl(int[]... sizes) {
            this.sizes = sizes;
            configs = new EGLConfig[sizes.length];
            for (int i = 0; i < configs.length; i++) {
                configs[i] = new EGLConfig() { };
            }
        }

        /**
         * The full count is answered whatever attributes are asked, so the chooser sees every
         * config and has to filter them itself. With out null only the count is filled; otherwise
         * at most size configs are copied.
         */
        public boolean eglChooseConfig(EGLDisplay d, int[] attributes, EGLConfig[] out, int size, int[] count) {
            if (out != null) {
                System.arraycopy(configs, 0, out, 0, Math.min(size, configs.length));
            }
            count[0] = configs.length;
            return true;
        }

        public boolean eglGetConfigAttrib(EGLDisplay d, EGLConfig config, int attribute, int[] value) {
            int index = Arrays.asList(configs).indexOf(config);
            // Only this EGL's configs and the six attributes in ATTRIBUTES can be answered;
            // anything else gives index -1 and an ArrayIndexOutOfBoundsException.
            value[0] = sizes[index][Arrays.stream(ATTRIBUTES).boxed().toList().indexOf(attribute)];
            return true;
        }

        /**
         * ArrayList.add answers true, so the call is recorded and reported as done.
         */
        public boolean eglDestroyContext(EGLDisplay d, EGLContext c) { return calls.add("eglDestroyContext"); }
        /**
         * The remaining calls record nothing and answer false or null, while eglGetError reports
         * EGL_SUCCESS.
         */
        public boolean eglCopyBuffers(EGLDisplay d, EGLSurface s, Object p) { return false; }
        public EGLContext eglCreateContext(EGLDisplay d, EGLConfig c, EGLContext s, int[] a) { return null; }
        public EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig c, int[] a) { return null; }
        public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig c, Object p, int[] a) { return null; }
        public EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig c, Object w, int[] a) { return null; }
        public boolean eglDestroySurface(EGLDisplay d, EGLSurface s) { return false; }
        public boolean eglGetConfigs(EGLDisplay d, EGLConfig[] c, int s, int[] n) { return false; }
        public EGLContext eglGetCurrentContext() { return null; }
        public EGLDisplay eglGetCurrentDisplay() { return null; }
        public EGLSurface eglGetCurrentSurface(int w) { return null; }
        public EGLDisplay eglGetDisplay(Object d) { return null; }
        public int eglGetError() { return EGL10.EGL_SUCCESS; }
        public boolean eglInitialize(EGLDisplay d, int[] v) { return false; }
        public boolean eglMakeCurrent(EGLDisplay d, EGLSurface w, EGLSurface r, EGLContext c) { return false; }
        public boolean eglQueryContext(EGLDisplay d, EGLContext c, int a, int[] v) { return false; }
        public String eglQueryString(EGLDisplay d, int n) { return null; }
        public boolean eglQuerySurface(EGLDisplay d, EGLSurface s, int a, int[] v) { return false; }
        public boolean eglReleaseThread() { return false; }
        public boolean eglSwapBuffers(EGLDisplay d, EGLSurface s) { return false; }
        public boolean eglTerminate(EGLDisplay d) { return false; }
        public boolean eglWaitGL() { return false; }
        public boolean eglWaitNative(int e, Object b) { return false; }
    }

    @Test
    public void configChooserTakesOnlyAnExactRgb565ConfigWithoutAlpha() throws Exception {
        android.opengl.GLSurfaceView.EGLConfigChooser chooser = gl(glView(start()), "mEGLConfigChooser");
        Egl egl = new Egl(new int[] {8, 8, 8, 8, 24, 8}, new int[] {5, 6, 5, 8, 0, 0}, new int[] {5, 6, 5, 0, 16, 0});

        // Only the third config has red 5, green 6, blue 5 and alpha 0; the second fails on its
        // alpha of 8 and the first on its 8-bit colour.
        assertSame(egl.configs[2], chooser.chooseConfig(egl, null));
        // One EGL holds an 8-8-8 config and a 5-6-5 config with alpha 8, the other offers nothing;
        // both must end in IllegalArgumentException.
        for (EGL10 none : new EGL10[] {new Egl(new int[] {8, 8, 8, 0, 0, 0}, new int[] {5, 6, 5, 8, 0, 0}), new Egl()}) {
            try {
                chooser.chooseConfig(none, null);
                fail("a config was chosen");
            } catch (IllegalArgumentException expected) {
                // No config fits.
            }
        }
    }

    @Test
    public void contextFactoryTellsTheEngineBeforeTheContextGoes() throws Exception {
        android.opengl.GLSurfaceView.EGLContextFactory factory = gl(glView(start()), "mEGLContextFactory");
        Egl egl = new Egl();

        // Null display and context are passed, so the factory must accept them.
        factory.destroyContext(egl, null, null);

        // "OnSurfaceDestroyed" is heard without a frame being drawn.
        assertEquals(Arrays.asList("OnResume", "OnSurfaceDestroyed"), engine());
        assertEquals(Arrays.asList("eglDestroyContext"), egl.calls);
    }

    @Test
    public void rendererGivesTheLargerSideFirstAndDrainsTheQueueUnlessPaused() throws Exception {
        android.opengl.GLSurfaceView.Renderer renderer = gl(glView(start()), "mRenderer");
        renderer.onSurfaceCreated(null, null);
        // The larger side comes first: 320 by 480 reaches the engine as "480 320", while 800 by
        // 600 keeps its order.
        renderer.onSurfaceChanged(null, 320, 480);
        renderer.onSurfaceChanged(null, 800, 600);
        Native.onAdDidOpen("Ad");
        Native.onAdDidClose("Ad");

        // The flag is static, and Phone resets it after each test. The paused frame still logs
        // "OnDrawFrame" but leaves the two ad lines queued; the next unpaused frame delivers them
        // before its own "OnDrawFrame".
        GLSurfaceView.mIsPaused = true;
        renderer.onDrawFrame(null);
        GLSurfaceView.mIsPaused = false;
        renderer.onDrawFrame(null);

        assertEquals(Arrays.asList("OnResume", "OnSurfaceCreated", "OnSurfaceChanged 480 320", "OnSurfaceChanged 800 600",
            "OnDrawFrame", "OnAdDidOpen Ad", "OnAdDidClose Ad", "OnDrawFrame"), engine());
    }

    @Test
    public void touchesReachTheEngineForTheActingPointerAndMovesForEveryPointer() throws Exception {
        // The cast checks that the view is this package's GLSurfaceView, whose onTouchEvent is
        // called directly.
        GLSurfaceView view = (GLSurfaceView) glView(start());

        // Lines read "index id x y". Down and pointer events report only the acting pointer, a
        // move reports both pointers, and the cancel and up at index 0 together add a single
        // "OnTouchUp 0" line.
        assertTrue(view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 0)));
        assertTrue(view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN, 1)));
        assertTrue(view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 0)));
        assertTrue(view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP, 1)));
        assertTrue(view.onTouchEvent(touch(MotionEvent.ACTION_CANCEL, 0)));
        assertTrue(view.onTouchEvent(touch(MotionEvent.ACTION_UP, 0)));
        // A null event answers false and adds no line.
        assertFalse(view.onTouchEvent(null));

        assertEquals(Arrays.asList("OnResume", "OnTouchDown 0 7 10 20", "OnTouchDown 1 9 30 40.5",
            "OnTouchMove 0 7 10 20", "OnTouchMove 1 9 30 40.5", "OnTouchUp 1 9 30 40.5", "OnTouchUp 0 7 10 20",
            "OnDrawFrame"), frame());
    }

    /** Pointers 7 at (10, 20) and 9 at (30, 40.5); the action acts on the pointer at index. */
    private static MotionEvent touch(int action, int index) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        properties[0].id = 7;
        properties[1].id = 9;
        coords[0].x = 10;
        coords[0].y = 20;
        coords[1].x = 30;
        coords[1].y = 40.5f;
        // The pointer index is packed above the action bits, so ACTION_POINTER_DOWN (5) at index 1
        // becomes 5 | 1 << 8 = 261. The trailing arguments give zero meta and button state,
        // precision 1, and zero device, edge flags, source and flags.
        return MotionEvent.obtain(0, 0, action | (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2,
            properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}

package com.velbelia;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.belretix.solitairematchlovestory.freemium.googleplay.R;
import com.velbelia.application.ActivityMain;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/**
 * The phone's part, shared by the tests and the start: the app installed with its manifest's
 * permissions, ActivityMain started, the GL thread's calls made by hand, and what the engine heard
 * read back from its log. Each test starts on a fresh process: static state is cleared after it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Phone {
    /**
     * Granted before every test so start-up finds them; a test may deny one again to take the
     * other path.
     */
    public static final String[] PERMISSIONS = {
        "android.permission.ACCESS_NETWORK_STATE", "android.permission.INTERNET",
        "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE",
        "com.android.vending.BILLING"};

    protected ActivityController<ActivityMain> controller;

    @Before
    public void install() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    @After
    public void endProcess() throws Exception {
        // Paths relative to the working directory; a file's path gives its class name, so
        // com/velbelia/modules/Module.java gives com.velbelia.modules.Module. Only top-level
        // classes are reached this way.
        for (String root : new String[] {"src/main/java", "stubs/java"}) {
            try (Stream<Path> files = Files.walk(Paths.get(root))) {
                for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".java"))::iterator) {
                    String name = Paths.get(root).relativize(file).toString().replace('/', '.').replace(".java", "");
                    clearStatics(Class.forName(name, false, getClass().getClassLoader()));
                }
            }
        }
    }

    private static void clearStatics(Class<?> type) throws IllegalAccessException {
        for (Field field : type.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            // Skips instance fields, synthetic fields, and final fields of an enum type such as
            // enum constants.
            if (!Modifier.isStatic(modifiers) || field.isSynthetic() || field.getType().isEnum() && Modifier.isFinal(modifiers)) {
                continue;
            }
            field.setAccessible(true);
            Object value = field.get(null);
            // Final collections and maps cannot be reassigned, so they are emptied in place; other
            // final fields keep their value.
            if (value instanceof Collection) {
                ((Collection<?>) value).clear();
            } else if (value instanceof Map) {
                ((Map<?, ?>) value).clear();
            } else if (!Modifier.isFinal(modifiers)) {
                // Non-final fields go back to their default: false for boolean, 0 for other
                // primitives, null for references.
                field.set(null, field.getType() == boolean.class ? false : field.getType().isPrimitive() ? (Object) 0 : null);
            }
        }
    }

    /** Launches ActivityMain through create, start and resume. */
    protected ActivityMain start() {
        // Created, started and resumed in one go, so the engine has heard OnResume before a test
        // acts.
        controller = Robolectric.buildActivity(ActivityMain.class).create().start().resume();
        return controller.get();
    }

    /** Installs a store's app on the phone, as a phone with that store has it. */
    protected static void installStore(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    protected static GLSurfaceView glView(ActivityMain activity) {
        ViewGroup game = activity.findViewById(R.id.mainGame);
        // Null while the game view has not been added, as on the debug start screen.
        return game.getChildCount() == 0 ? null : (GLSurfaceView) game.getChildAt(0);
    }

    /** A field of android.opengl.GLSurfaceView: mRenderer, mEGLConfigChooser or mEGLContextFactory. */
    @SuppressWarnings("unchecked")
    protected static <T> T gl(GLSurfaceView view, String name) throws ReflectiveOperationException {
        // Read by reflection since the platform class keeps these fields private; the name must
        // match its field.
        Field field = GLSurfaceView.class.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(view);
    }

    /** Draws one frame as the GL thread would and answers every line the engine has heard. */
    protected List<String> frame() throws ReflectiveOperationException {
        GLSurfaceView.Renderer renderer = gl(glView(controller.get()), "mRenderer");
        // Called on the test thread with no GL object, in place of the GL thread.
        renderer.onDrawFrame(null);
        return engine();
    }

    /** Draws a frame and answers what the engine heard from the queue in it. */
    protected List<String> heard() throws ReflectiveOperationException {
        int from = engine().size();
        List<String> lines = frame();
        // In a draining frame the queued events come before its OnDrawFrame, which is the last
        // line and is dropped here.
        return new ArrayList<>(lines.subList(from, lines.size() - 1));
    }

    protected static List<String> engine() {
        List<String> lines = new ArrayList<>();
        // Each engine call is one line under this tag, in the order made.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PlayJinProject")) {
            lines.add(item.msg);
        }
        return lines;
    }

    /** The views under a group, one a line, indented by depth. */
    protected static String tree(View view, String indent) {
        StringBuilder text = new StringBuilder(indent + view.getClass().getSimpleName()
            + (view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId())) + "\n");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(tree(((ViewGroup) view).getChildAt(i), indent + "  "));
            }
        }
        return text.toString();
    }
}

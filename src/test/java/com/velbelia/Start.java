package com.velbelia;

import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;

import com.belretix.solitairematchlovestory.freemium.googleplay.R;
import com.velbelia.application.ActivityMain;

import org.junit.Test;

/**
 * The start (see README): launches the app as a phone would, draws one frame as the GL thread
 * would, pauses and stops it, and prints the views under mainRoot and what the engine heard.
 */
public class Start extends Phone {
    @Test
    public void run() throws ReflectiveOperationException {
        ActivityMain activity = start();
        GLSurfaceView.Renderer renderer = gl(glView(activity), "mRenderer");
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        // Created, sized to the screen, then drawn once, in the order the GL thread calls them.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, screen.widthPixels, screen.heightPixels);
        renderer.onDrawFrame(null);
        // Paused and stopped before printing, so the log also holds what the engine heard on the
        // way down.
        controller.pause().stop();

        System.out.println("Views under mainRoot:\n" + tree(activity.findViewById(R.id.mainRoot), "  "));
        System.out.println("The engine heard:");
        for (String line : engine()) {
            System.out.println("  " + line);
        }
    }
}

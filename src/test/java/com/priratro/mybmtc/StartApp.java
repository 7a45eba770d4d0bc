/*
 * Walks the app from its launcher activity through each activity it starts, saving a numbered PNG
 * of every screen under target/screens and printing its class name. The walk ends when nothing is
 * started within 30 s, which nextStarted signals with an AssertionError, or when an intent names
 * no component. Native graphics mode gives the bitmaps real pixels, and paused looper mode lets
 * AppHost run the main looper itself.
 */
package com.priratro.mybmtc;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/**
 * The start command (see README): brings up the stand-in server, launches the app from the
 * manifest's launcher, follows each activity that the app starts and saves every screen it
 * reaches under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartApp {

    @Test
    public void run() throws Exception {
        AppHost.startServer();
        Activity activity = AppHost.launch();
        for (int screen = 1; activity != null; screen++) {
            // Half a second of idling lets replies arrive before drawing. Files are named by
            // number and class, for example 1-SplashActivity.png.
            AppHost.idle(500);
            AppHost.screen(activity, screen + "-" + activity.getClass().getSimpleName());
            System.out.println("screen " + screen + ": " + activity.getClass().getName());
            Intent next;
            try {
                next = AppHost.nextStarted(30000);
            } catch (AssertionError e) {
                System.out.println("the app started nothing more");
                return;
            }
            activity = next.getComponent() == null ? null : AppHost.start(next);
        }
    }
}

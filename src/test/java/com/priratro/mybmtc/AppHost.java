/*
 * Drives the app under Robolectric from the host side. startServer brings up a separate server
 * process for the app's network calls, and launch and start build activities from intents. next,
 * nextStarted and waitFor take the intents the app starts, idling the main looper so that posted
 * replies get handled. The server process and its readiness handshake are shared by every test in
 * the JVM through the static server field. Callers run startServer first, then launch, then build
 * each started intent with start. frames and screen render the decor view into bitmaps, and screen
 * also saves them as PNG files.
 */
package com.priratro.mybmtc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The host's part of a run: starts the stand-in server in its own process, launches activities
 * as a launcher does, follows the activities that the app starts, idles the main looper while
 * answers come back from the server, and saves screens as PNG files.
 */
public class AppHost {

    /**
     * The child server process shared by every test in this JVM. It stays null until startServer
     * launches one, and also stays null when a server was already listening.
     */
    private static Process server;
    /** Where the stand-in listens; the hosts file given to this JVM points every name there. */
    private static final String ADDRESS = System.getProperty("stub.address", "127.0.0.1");

    /**
     * Synchronized and idempotent: it returns at once if this JVM started a server or something
     * already accepts connections on port 443 at ADDRESS, so every test can call it first.
     * Otherwise it blocks until the child prints its first line, which must be exactly ready. Any
     * other line, or end of stream (null), throws, and the child's stderr is in
     * target/server/server.log.
     */
    public static synchronized void startServer() throws Exception {
        if (server != null || listening()) {
            return;
        }
        // Runs the same java binary as this JVM with the server's compiled classes, passing the
        // data folder, keystore and listen address as arguments. stdout stays a pipe so the
        // readiness line can be read.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", "target/server/classes",
                "stubserver.StubServer", "stubs/server/data", "target/server/keystore.jks", ADDRESS)
                .redirectError(new File("target/server/server.log")).start();
        // Asks the child to stop when the JVM exits, so the server is not left running after the
        // run.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> server.destroy()));
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        if (!"ready".equals(out.readLine())) {
            throw new IllegalStateException("stand-in server did not start, see target/server/server.log");
        }
    }

    /**
     * Probes by opening a TCP connection to port 443 and closing it at once. Any failure, such as
     * a refused connection or an unknown host, counts as not listening.
     */
    private static boolean listening() {
        try (Socket socket = new Socket(ADDRESS, 443)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Starts the manifest's launcher activity with the intent a launcher sends, in a fresh
     * process: Robolectric keeps static fields from one test to the next, so the process-wide
     * singletons are cleared first.
     */
    public static Activity launch() {
        // Runs before the activity is built, so that its startup code finds both fields null.
        clearStatic("com.priratro.bmtc.location.LocationSessionManager", "locationServicesManagerInstance");
        clearStatic("com.priratro.bmtc.pojo.RequestManager", "instance");
        // The intent comes from the manifest's launcher entry. With no such entry it is null, and
        // start then fails on getComponent.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(intent);
    }

    /**
     * setAccessible lets a private static be set to null. A missing class or field becomes an
     * IllegalStateException, so the caller fails at once.
     */
    private static void clearStatic(String type, String field) {
        try {
            java.lang.reflect.Field f = Class.forName(type).getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            // The intent must name a component; an implicit intent has none, and this line throws
            // NullPointerException.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup takes the activity through create, start, post-create, resume and visible
            // before it is returned.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next activity intent the app started, or null. */
    public static Intent next() {
        // Pops from Robolectric's queue of intents passed to startActivity. Each intent is
        // returned once, so the next call gives the following intent or null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static String text(View root, int id) {
        // Throws ClassCastException when the id names a view that is not a TextView, and
        // NullPointerException when no view has that id.
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Idles the main looper until the condition holds, or fails after the timeout. */
    public static void waitFor(String what, long timeoutMs, Callable<Boolean> condition) throws Exception {
        // The condition is checked after each idle and before the clock, so a condition that is
        // already true returns even with a zero timeout. The 20 ms real-time sleep between rounds
        // lets server replies on other threads post to the main looper. For example, a timeoutMs
        // of 30000 allows about 30 s of polling before the AssertionError.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** The next activity intent the app starts, waiting for it while answers come in. */
    public static Intent nextStarted(long timeoutMs) throws Exception {
        // A one-element array, because the lambda cannot assign a local variable. It keeps the
        // intent that the condition has already popped from the queue.
        final Intent[] next = new Intent[1];
        waitFor("an activity to start", timeoutMs, () -> {
            next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next[0] != null;
        });
        return next[0];
    }

    /** Idles the main looper for a while so that late answers can arrive. */
    public static void idle(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        // A do-while, so even ms 0 idles once and sleeps 20 ms; callers use idle(0) just to run
        // pending main-looper tasks.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /** Lets ms of the app's clock pass frame by frame, drawing the window as a display does. */
    public static void frames(Activity activity, long ms) {
        View decor = activity.getWindow().getDecorView();
        // The bitmap is at least 1x1, so createBitmap never gets a zero size before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        // Each step advances the paused looper's clock by 16 ms and then draws. For ms 1000 that
        // is 63 steps (t = 0, 16, ..., 992), so 1008 ms of app time.
        for (long t = 0; t < ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(new Canvas(bitmap));
        }
    }

    /** Draws the activity's window into target/screens/NAME.png. */
    public static void screen(Activity activity, String name) throws Exception {
        // Runs pending main-looper work first, so the picture includes it.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        // A window that has not been laid out has size 0, and 480x800 is used then. The measure
        // and layout always run at the chosen size, so the drawing has a defined layout even if no
        // window pass ran.
        int width = decor.getWidth() > 0 ? decor.getWidth() : 480;
        int height = decor.getHeight() > 0 ? decor.getHeight() : 800;
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Creates the folder when it is missing; an existing PNG with the same name is
        // overwritten.
        new File("target/screens").mkdirs();
        try (OutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

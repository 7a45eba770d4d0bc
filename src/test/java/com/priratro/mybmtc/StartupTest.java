/*
 * Runs the launcher start against the server in four cases: a first start that downloads the stop
 * lists, a start whose update time is already stored, an installed version that is older, and no
 * network. setUp makes sure the server is up, and each test drives the splash through AppHost.
 * Results are read from files in the app's files folder, SessionManager values, the toast and
 * dialog shadows and the queue of started intents.
 */
package com.priratro.mybmtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.priratro.bmtc.utility.SessionManager;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Job 1: start-up from the launcher against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    private Context app;

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Reads a file the app wrote into its files folder as UTF-8; a missing file throws
     * NoSuchFileException.
     */
    private String file(String name) throws Exception {
        return new String(Files.readAllBytes(new File(app.getFilesDir(), name).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void firstStartDownloadsStopsThenOpensDashboard() throws Exception {
        Activity splash = AppHost.launch();
        assertTrue(splash instanceof SplashActivity);
        Intent next = AppHost.nextStarted(30000);
        assertEquals(DashBoardActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        JSONArray stops = new JSONArray(file("busstopsname_file.txt"));
        // The saved stop list must be a JSON array of 30 objects.
        assertEquals(30, stops.length());
        assertEquals("Kempegowda Bus Station", stops.getJSONObject(0).getString("StopName"));
        assertEquals(1, new SessionManager(app).getbusstopname_listservice());
        // The chartered stops finish after the dashboard intent, so their flag is polled rather
        // than read once. Each check builds a new SessionManager, so it reads the value stored at
        // that moment.
        AppHost.waitFor("the chartered stops", 30000, () -> new SessionManager(app).getCharteredShopname_listservice() == 1);
        assertEquals("501", new JSONArray(file("charteredShopsname_file.txt")).getJSONObject(0).getString("routeid"));
        // After the download, the stored update time is the value that the next test stores before
        // launch.
        assertEquals("2024-06-01 09:30:00", new SessionManager(app).getUpdateBusStopList());
    }

    @Test
    public void startWithNothingNewerGoesStraightToDashboard() throws Exception {
        // With the update time already stored, the start must not write the stop file.
        new SessionManager(app).storeUpdateBusStopList("2024-06-01 09:30:00");
        AppHost.launch();
        Intent next = AppHost.nextStarted(30000);
        assertEquals(DashBoardActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(new File(app.getFilesDir(), "busstopsname_file.txt").exists());
    }

    @Test
    public void olderVersionShowsUpgradeDialog() throws Exception {
        // Lowers the installed versionName in Robolectric's package info, so the splash's version
        // check finds an older version.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        Activity splash = AppHost.launch();
        // Polls until the latest dialog's positive button reads Upgrade Now. The null checks cover
        // polls made before any dialog exists or before it has buttons.
        AppHost.waitFor("the upgrade dialog", 30000, () -> {
            AlertDialog shown = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            return shown != null && shown.getButton(AlertDialog.BUTTON_POSITIVE) != null
                    && "Upgrade Now".equals(shown.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        });
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        // While the dialog is shown nothing may have started, so the dashboard is held back.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // idle(0) still idles once, running what the click posted before the store intent is
        // popped.
        AppHost.idle(0);
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().contains("id=com.priratro.mybmtc"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void offlineShowsToastAndStaysOnSplash() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity check report that the device is offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity splash = AppHost.launch();
        // The toast is read without idling, so it must be shown during the launch itself.
        assertEquals(app.getString(R.string.dd_internetcheck) + " ....", ShadowToast.getTextOfLatestToast());
        // A full second of idling, with no activity started and the splash still open, shows that
        // it stays on the splash.
        AppHost.idle(1000);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }
}

/*
 * Checks the dashboard reached from the launcher. The tests cover its header, tiles and drawer
 * contents, location updates after a permission answer, drawer rows that move between sections or
 * open outside pages, and exit by pressing back. Each test starts the server, launches the splash
 * and builds the activity it starts within 30 s, so every test runs the full startup against the
 * server. Drawer rows are clicked through performItemClick with views the adapter builds. Started
 * intents are read from Robolectric's queue and are built only where a test goes on to check the
 * next screen.
 */
package com.priratro.mybmtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.priratro.bmtc.listener.MenuInterfaceListener;
import com.priratro.bmtc.tripplanner.TripPlannerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 2: the dashboard, its drawer, the rows that open pages outside the sections and the double-back exit. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * Expected icon for each drawer row, in the order of the drawer_list string array; the last
     * two rows share one icon.
     */
    private static final int[] ICONS = {R.drawable.ic_launcher, R.drawable.trip_planer, R.drawable.time_table,
            R.drawable.get_fare, R.drawable.near_by, R.drawable.ic_school_buss, R.drawable.compliant,
            R.drawable.settings, R.drawable.rate, R.drawable.faq, R.drawable.phone_receiver, R.drawable.phone_receiver};

    /**
     * Launches the splash, waits up to 30 s for the intent it starts after its startup work, and
     * builds that activity, which the tests use as the dashboard.
     */
    private Activity dashboard() throws Exception {
        AppHost.startServer();
        AppHost.launch();
        return AppHost.start(AppHost.nextStarted(30000));
    }

    @Test
    public void dashboardShowsHeaderTilesAndDrawer() throws Exception {
        Activity dashboard = dashboard();
        TextView title = dashboard.findViewById(R.id.headerTitle);
        assertEquals(dashboard.getString(R.string.app_name1), title.getText().toString());
        for (int id : new int[]{R.id.trip_image, R.id.time_image, R.id.fare_image, R.id.fav_image, R.id.near_image, R.id.complaints_image}) {
            assertEquals(View.VISIBLE, dashboard.findViewById(id).getVisibility());
        }
        DrawerLayout drawer = dashboard.findViewById(R.id.drawer_layout);
        ListView list = dashboard.findViewById(R.id.drawer_list);
        // The home image toggles the drawer. frames plays one second of the clock in 16 ms steps,
        // so the slide finishes before isDrawerOpen is read.
        dashboard.findViewById(R.id.home_image).performClick();
        AppHost.frames(dashboard, 1000);
        assertTrue(drawer.isDrawerOpen(list));
        String[] rows = dashboard.getResources().getStringArray(R.array.drawer_list);
        // Footer views count in the adapter, so they are subtracted to leave exactly 12 rows.
        assertEquals(12, list.getAdapter().getCount() - list.getFooterViewsCount());
        for (int i = 0; i < 12; i++) {
            // Each row is built fresh with no recycled view, so the check does not depend on what
            // the ListView has laid out.
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(rows[i], ((TextView) row.findViewById(R.id.menu_content)).getText().toString());
            // Constant states are compared because two drawables loaded separately are different
            // objects, even from the same resource.
            assertEquals(dashboard.getDrawable(ICONS[i]).getConstantState(),
                    ((ImageView) row.findViewById(R.id.line_img)).getDrawable().getConstantState());
        }
        dashboard.findViewById(R.id.home_image).performClick();
        AppHost.frames(dashboard, 1000);
        assertFalse(drawer.isDrawerOpen(list));
    }

    @Test
    public void dashboardReceivesLocationUpdatesOnceTheUserGrantsLocation() throws Exception {
        Activity dashboard = dashboard();
        // Lets the dashboard's startup run, so that its permission request is recorded before it
        // is read.
        AppHost.idle(100);
        // Location granted, storage refused (as Android 11 and later refuse it)
        String[] asked = shadowOf(dashboard).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        for (int i = 0; i < asked.length; i++) {
            // For example, asked {ACCESS_FINE_LOCATION, WRITE_EXTERNAL_STORAGE} gives {GRANTED,
            // DENIED}.
            results[i] = asked[i].contains("LOCATION") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        // The grant is recorded on the application before the result is delivered, so permission
        // checks made inside the callback already pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        dashboard.onRequestPermissionsResult(1, asked, results);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(12.9716);
        here.setLongitude(77.5946);
        here.setAccuracy(5);
        here.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) dashboard.getSystemService(Context.LOCATION_SERVICE);
        // Robolectric's LocationManager hands this location to the registered listeners. The idle
        // that follows runs the main-looper callbacks this causes.
        shadowOf(manager).simulateLocation(here);
        AppHost.idle(100);
        // The tolerance is 1e-9, so the latitude must arrive unchanged from the simulated
        // location.
        assertEquals(12.9716, ((MenuInterfaceListener) dashboard).getCurrentLoc().getLatitude(), 1e-9);
    }

    @Test
    public void aSectionsOwnRowOpensItAgainAndHomeBringsBackTheDashboard() throws Exception {
        Activity dashboard = dashboard();
        dashboard.findViewById(R.id.time_image).performClick();
        // next is read without waiting, so the tile click must start the activity synchronously.
        Activity locateTab = AppHost.start(AppHost.next());
        ListView drawer = locateTab.findViewById(R.id.drawer_list);
        // Row 1 in a section's drawer finishes the current section and starts the trip planner.
        drawer.performItemClick(drawer.getAdapter().getView(1, null, drawer), 1, 1);
        assertTrue(locateTab.isFinishing());
        Activity tripTab = AppHost.start(AppHost.next());
        assertEquals(TripPlannerActivity.class, tripTab.getClass());
        assertEquals(View.VISIBLE, tripTab.findViewById(R.id.SourceTextview).getVisibility());

        drawer = tripTab.findViewById(R.id.drawer_list);
        // Row 0 asks for the dashboard. CLEAR_TOP with SINGLE_TOP brings an existing dashboard
        // back instead of stacking a new one.
        drawer.performItemClick(drawer.getAdapter().getView(0, null, drawer), 0, 0);
        Intent home = AppHost.next();
        assertEquals(DashBoardActivity.class.getName(), home.getComponent().getClassName());
        int back = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        // Masking with back checks both flags and ignores any other flags the intent carries.
        assertEquals(back, home.getFlags() & back);
    }

    @Test
    public void settingsRateFaqHelplineAndContactRowsOpenTheirPages() throws Exception {
        Activity dashboard = dashboard();
        ListView list = dashboard.findViewById(R.id.drawer_list);
        // Sized 12 so that rows index directly; only entries 7 to 11 are filled.
        Intent[] opened = new Intent[12];
        for (int row = 7; row < 12; row++) {
            // Each click is followed at once by popping its intent, so opened[row] pairs with that
            // row. A row that started nothing leaves null there.
            list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
            opened[row] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened[7].getAction());
        assertEquals("package:" + dashboard.getPackageName(), opened[7].getDataString());
        assertEquals("https://play.google.com/store/apps/details?id=" + dashboard.getPackageName(), opened[8].getDataString());
        assertEquals(Intent.ACTION_DIAL, opened[10].getAction());
        assertEquals("tel:18005550100", opened[10].getDataString());
        String[] rows = dashboard.getResources().getStringArray(R.array.drawer_list);
        for (int row : new int[]{9, 11}) {
            // Rows 9 and 11 open the in-app page. Its title must equal the row text, and its web
            // view must have loaded a bundled asset.
            Activity page = AppHost.start(opened[row]);
            assertEquals(rows[row], AppHost.text(page, R.id.sta_title));
            String url = shadowOf((android.webkit.WebView) page.findViewById(R.id.sta_webview)).getLastLoadedUrl();
            // The loaded URL must begin with the asset prefix. The rest of it is opened from the
            // assets, so a missing file throws IOException and fails the test.
            dashboard.getAssets().open(url.substring("file:///android_asset/".length())).close();
        }
        // The drawer preference must read 0 after these rows; 0 is also what an unset value gives.
        assertEquals(0, android.preference.PreferenceManager.getDefaultSharedPreferences(dashboard).getInt("action_drawyer_value", 0));
    }

    @Test
    public void backTwiceWithinTwoAndAHalfSecondsExits() throws Exception {
        Activity dashboard = dashboard();
        // The first press only shows the toast. The second follows with no idling between them, so
        // it falls inside the window and finishes the activity.
        dashboard.onBackPressed();
        assertEquals(dashboard.getString(R.string.press_again_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(dashboard.isFinishing());
        dashboard.onBackPressed();
        assertTrue(dashboard.isFinishing());
    }
}

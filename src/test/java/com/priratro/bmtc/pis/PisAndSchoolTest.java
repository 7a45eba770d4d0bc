/*
 * Covers two dashboard flows under Robolectric. The first is platform information, which lists
 * stations, then the platforms of a picked station, then queues a view intent for the chosen
 * platform. The second is the school / chartered service, whose typed text filters a suggestion
 * list and opens the route overview in chartered mode. setUp launches the app and keeps the
 * dashboard. The helpers reach each screen from it by a tile, a trip planner tab or a drawer row,
 * and return the queued intent without starting it, so tests can check that both entry points name
 * the same activity. The error test makes the station download fail by replacing the JVM's default
 * ProxySelector with one that points at a closed port, and it restores the default in finally.
 */
package com.priratro.bmtc.pis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.priratro.mybmtc.AppHost.next;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.priratro.bmtc.newtripplanner.New_TripPlanner_BusstopList;
import com.priratro.mybmtc.AppHost;
import com.priratro.mybmtc.R;
import com.priratro.mybmtc.SchoolServiceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

/** Platform information at the bus stations, and the school / chartered service. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PisAndSchoolTest {

    private android.app.Application app;
    /**
     * The dashboard started in setUp; every helper begins from it, so each test starts from a
     * freshly launched app.
     */
    private Activity dashboard;

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        app = RuntimeEnvironment.getApplication();
        AppHost.launch();
        dashboard = AppHost.start(AppHost.nextStarted(30000));
    }

    /**
     * Opens the trip planner from the dashboard, taps the given tab and returns the intent that
     * tab queued, without starting it.
     */
    private Intent fromTripPlannerTab(int tab) {
        dashboard.findViewById(R.id.trip_image).performClick();
        AppHost.start(next()).findViewById(tab).performClick();
        return next();
    }

    /**
     * Taps the drawer row at this position and returns its queued intent; in these tests row 5
     * leads to the school screen.
     */
    private Intent fromDrawerRow(int row) {
        ListView drawer = dashboard.findViewById(R.id.drawer_list);
        drawer.performItemClick(drawer.getAdapter().getView(row, null, drawer), row, row);
        return next();
    }

    private static void pick(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Taps Select and waits for the stations. */
    private static ListView stations(Activity pis) throws Exception {
        pis.findViewById(R.id.select_button).performClick();
        ListView stations = pis.findViewById(R.id.list_goto_selectlist);
        // Returns only once at least one station is listed, so callers can pick by position at
        // once.
        AppHost.waitFor("the stations", 30000, () -> stations.getAdapter() != null && stations.getAdapter().getCount() > 0);
        return stations;
    }

    private static AlertDialog dialogTitled(String title) throws Exception {
        // Polls until the latest dialog's title equals the given text; String.valueOf keeps a
        // dialog without a title from throwing during the poll.
        AppHost.waitFor("the dialog " + title, 30000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Local text reader for an activity's view; the tests compare its string form.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void platformInfoFromTileAndTabListsStationsThenPlatformsAndOpensTheLink() throws Exception {
        // The landing tile and the trip planner tab both lead to PIS_Activity, and only the tile's
        // intent is started.
        dashboard.findViewById(R.id.relative_landing_ttmc).performClick();
        Intent fromTile = next();
        assertEquals(PIS_Activity.class.getName(), fromTile.getComponent().getClassName());
        assertEquals(PIS_Activity.class.getName(), fromTripPlannerTab(R.id.tabsTitle_selectpis).getComponent().getClassName());
        Activity pis = AppHost.start(fromTile);
        // The button label is the select and pis strings joined by one space.
        assertEquals(app.getString(R.string.select) + " " + app.getString(R.string.pis), text(pis, R.id.select_button));
        ListView stations = stations(pis);
        assertEquals(6, stations.getAdapter().getCount());
        assertEquals("Kempegowda Bus Station", stations.getAdapter().getItem(0));
        AppHost.screen(pis, "pis_stations");
        // Picking a station hides the stations list, loads that station's platforms and names the
        // station in the heading.
        pick(stations, 0);
        AdapterView<?> platforms = pis.findViewById(R.id.selectroute_routes_listview);
        AppHost.waitFor("the platforms", 30000, () -> platforms.getAdapter() != null && platforms.getAdapter().getCount() > 0);
        assertEquals(View.GONE, stations.getVisibility());
        assertEquals(app.getString(R.string.select_platform_at) + " Kempegowda Bus Station", text(pis, R.id.routefare_txt_issue));
        assertEquals(3, platforms.getAdapter().getCount());
        assertEquals("Platform 2", platforms.getAdapter().getItem(1));
        AppHost.screen(pis, "pis_platforms");
        // Picking a platform queues an ACTION_VIEW intent whose query carries the station and the
        // platform name, URL-encoded so the space becomes %20.
        pick(platforms, 1);
        Intent link = next();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://transitinfo.example/test/pis/display?station=1&platform=Platform%202", link.getDataString());
    }

    @Test
    public void schoolServiceFromDrawerAndTabFiltersRoutesAndOpensTheRouteOverview() throws Exception {
        Intent fromDrawer = fromDrawerRow(5);
        assertEquals(SchoolServiceActivity.class.getName(), fromDrawer.getComponent().getClassName());
        assertEquals(SchoolServiceActivity.class.getName(), fromTripPlannerTab(R.id.tabsTitle_selectschool).getComponent().getClassName());
        Activity school = AppHost.start(fromDrawer);
        EditText route = school.findViewById(R.id.et_route_no);
        ListView suggestions = school.findViewById(R.id.listView);
        // Retypes on every poll, so the filter runs again once the chartered routes have loaded
        // and the suggestion list becomes visible.
        AppHost.waitFor("the chartered routes", 30000, () -> {
            route.setText("sch");
            return suggestions.getVisibility() == View.VISIBLE;
        });
        // The first query matches three routes. Typing whitefield narrows them to one, so the
        // match ignores case.
        assertEquals(3, suggestions.getAdapter().getCount());
        AppHost.screen(school, "school_suggestions");
        route.setText("whitefield");
        assertEquals(1, suggestions.getAdapter().getCount());
        // Picking fills the field with the full route name and hides the suggestions.
        pick(suggestions, 0);
        assertEquals("CH-2 Whitefield - MG Road", route.getText().toString());
        assertEquals(View.GONE, suggestions.getVisibility());
        // The action queues the overview with the route name, UP and CHARTED_SERVICE set to YES,
        // and in that mode the overview hides its star and favourite title.
        school.findViewById(R.id.action).performClick();
        Intent overview = next();
        assertEquals(New_TripPlanner_BusstopList.class.getName(), overview.getComponent().getClassName());
        assertEquals("CH-2 Whitefield - MG Road", overview.getStringExtra("BUSESLIST"));
        assertEquals("UP", overview.getStringExtra("BUSDIRECTION"));
        assertEquals("YES", overview.getStringExtra("CHARTED_SERVICE"));
        Activity routeOverview = AppHost.start(overview);
        assertEquals(View.GONE, routeOverview.findViewById(R.id.route_starimage).getVisibility());
        assertEquals(View.GONE, routeOverview.findViewById(R.id.favouritetitle).getVisibility());
    }

    @Test
    public void missingStationsPlatformsAndRoutePicksGiveTheirMessages() throws Exception {
        dashboard.findViewById(R.id.relative_landing_ttmc).performClick();
        Intent fromTile = next();
        // Starts a copy of the tile intent, so the original is still available for the second
        // screen below.
        Activity pis = AppHost.start(new Intent(fromTile));
        // Station 5 has no platforms: the no-route dialog appears, the fare area stays hidden, and
        // its positive button finishes the activity.
        pick(stations(pis), 5);
        AlertDialog noPlatforms = dialogTitled(app.getString(R.string.dd_noroutefound) + " !");
        assertEquals(app.getString(R.string.dd_nobusrunningbetweensrcdes), shadowOf(noPlatforms).getMessage().toString());
        assertEquals(View.GONE, pis.findViewById(R.id.route_relative_fare).getVisibility());
        noPlatforms.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle(0);
        assertTrue(pis.isFinishing());

        Activity offline = AppHost.start(new Intent(fromTile));
        // Keeps the default selector so that finally can put it back; otherwise later code in the
        // same JVM would keep using the dead proxy.
        ProxySelector direct = ProxySelector.getDefault();
        ProxySelector.setDefault(new Unreachable());
        try {
            offline.findViewById(R.id.select_button).performClick();
            // With every connection refused, tapping select ends in the no-schedule dialog, and
            // its positive button finishes the activity.
            AlertDialog noStations = dialogTitled(app.getString(R.string.dd_nobusschedule) + " !");
            assertEquals(app.getString(R.string.dd_between_srcdes), shadowOf(noStations).getMessage().toString());
            noStations.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            AppHost.idle(0);
            assertTrue(offline.isFinishing());
        } finally {
            ProxySelector.setDefault(direct);
        }

        // The same two route-number errors as the locate tab: nothing typed, then a full name
        // typed but never picked from the suggestions.
        Activity school = AppHost.start(fromDrawerRow(5));
        View go = school.findViewById(R.id.action);
        go.performClick();
        assertEquals(app.getString(R.string.dd_routenum), ShadowToast.getTextOfLatestToast());
        ((EditText) school.findViewById(R.id.et_route_no)).setText("CH-1 Jayanagar - Electronic City");
        go.performClick();
        assertEquals(app.getString(R.string.dd_routenum1), ShadowToast.getTextOfLatestToast());
    }

    /** Sends every connection through a proxy that nothing listens on, as when the network is down. */
    private static final class Unreachable extends ProxySelector {
        /**
         * A proxy at a loopback port that was free when the constructor ran; no socket is left
         * open on it, so connections through it are refused.
         */
        private final Proxy dead;

        Unreachable() throws IOException {
            // Port 0 asks the system for any free port, and try-with-resources closes the socket
            // right after the port is read.
            try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                dead = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(InetAddress.getLoopbackAddress(), free.getLocalPort()));
            }
        }

        @Override
        public List<Proxy> select(URI uri) {
            // Every URI gets the same dead proxy, with no direct fallback.
            return Collections.singletonList(dead);
        }

        /**
         * Connection failures are ignored here; the app sees them as its own connection errors.
         */
        @Override
        public void connectFailed(URI uri, SocketAddress address, IOException e) {
        }
    }
}

/*
 * Drives the app under Robolectric from the dashboard into the trip planner's locate-route tab,
 * then checks every screen reached from it: the filtered route list and class prefixes, the route
 * overview with its history, favourite and direction swap, the bus map, the route's bus list,
 * buses before a chosen stop, error messages, and the history and favourite rows. Private helpers
 * chain the screens in order. locateTab opens the planner, overview types a route, picks it and
 * taps Go, buses opens the schedule from that overview, and pickStop chooses a boarding stop. Each
 * helper turns the queued intent into the next activity with AppHost.start(next()) and polls with
 * AppHost.waitFor until the asynchronously loaded data shows. State shared between steps lives in
 * SessionManager, the HistoryRouteDB and RouteDB tables and the cached route file, and the tests
 * read these directly to confirm what the screens wrote.
 */
package com.priratro.bmtc.newtripplanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.priratro.mybmtc.AppHost.next;
import static com.priratro.mybmtc.AppHost.text;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.priratro.bmtc.db.HistoryRouteDB;
import com.priratro.bmtc.db.RouteDB;
import com.priratro.bmtc.tripplanner.TripPlannerActivity;
import com.priratro.bmtc.tripplanner.TripPlanner_BusstopList;
import com.priratro.bmtc.tripplanner.TripPlanner_BusstopRoute;
import com.priratro.bmtc.utility.SessionManager;
import com.priratro.mybmtc.AppHost;
import com.priratro.mybmtc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStreamWriter;
import java.util.List;

/** Locate a route: route list, overview, bus map, route buses, buses before a stop, errors, history. */
@RunWith(RobolectricTestRunner.class)
public class LocateRouteTest {

    /**
     * Application of the current test, taken in setUp; used to read string resources, to open the
     * route cache file, and to build SessionManager and the database helpers on the same context
     * the app uses.
     */
    private android.app.Application app;

    @Before
    public void setUp() throws Exception {
        // Starts AppHost's server before any activity is launched, so each test begins with it
        // running.
        AppHost.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    /** Dashboard tile 2 → the trip planner on its locate-route tab, with the route list loaded. */
    private Activity locateTab(Activity dashboard) throws Exception {
        // The click only queues a start intent; next() takes that intent and AppHost.start builds
        // the planner activity from it.
        dashboard.findViewById(R.id.time_image).performClick();
        Activity planner = AppHost.start(next());
        ListView routes = planner.findViewById(R.id.routes_listview);
        // Returns only once the adapter exists and holds a row, so callers can read row 0 at once;
        // a list that stays empty fails the wait at its 30000 limit.
        AppHost.waitFor("the route list", 30000, () -> routes.getAdapter() != null && routes.getAdapter().getCount() > 0);
        return planner;
    }

    /**
     * Cold start: launch the app, take the first started activity as the dashboard within 30000,
     * then reach the locate tab as above.
     */
    private Activity locateTab() throws Exception {
        AppHost.launch();
        return locateTab(AppHost.start(AppHost.nextStarted(30000)));
    }

    /** Types the route, picks it from the list, Go: the route overview with its answer in. */
    private Activity overview(Activity planner, String route) throws Exception {
        ((EditText) planner.findViewById(R.id.busnumber_edittext)).setText(route);
        // The typed text has already filtered this list, so row 0 is the first route that still
        // matches, and that is the one picked before Go.
        ListView routes = planner.findViewById(R.id.routes_listview);
        routes.performItemClick(routes.getAdapter().getView(0, null, routes), 0, 0);
        planner.findViewById(R.id.gobusnumber_btnbox).performClick();
        Activity overview = AppHost.start(next());
        // The overview fills its ends asynchronously; a non-empty source text is taken as the sign
        // that the answer arrived.
        AppHost.waitFor("the route's ends", 30000, () -> text(overview, R.id.txtsrc_newtripplanner).length() > 0);
        return overview;
    }

    /** The overview's "show schedule": the route's buses (TripPlanner_BusstopList in route mode). */
    private Activity buses(Activity planner, String route) throws Exception {
        // Builds a fresh overview for the route and taps show schedule on it; the overview
        // activity itself is not kept.
        overview(planner, route).findViewById(R.id.go_showschedule_btnbox).performClick();
        Activity buses = AppHost.start(next());
        ListView list = buses.findViewById(R.id.route_sourcedestination_buslist);
        // Waits for at least one bus row, so only routes that have rows can go through this helper
        // without failing the wait.
        AppHost.waitFor("the route's buses", 30000, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return buses;
    }

    /** Stops icon, then the boarding stop at this position of the route. */
    private static LinearLayout pickStop(Activity buses, int position) throws Exception {
        // The stops icon shows the route's stops; they load asynchronously, hence the wait before
        // the item click.
        buses.findViewById(R.id.selectroute_image_route).performClick();
        ListView stops = buses.findViewById(R.id.listmap_gotobuseta);
        AppHost.waitFor("the route's stops", 30000, () -> stops.getAdapter() != null && stops.getAdapter().getCount() > 0);
        // Position is the stop's index in route order. The container is returned at once and fills
        // later, so callers wait on its child count before reading rows.
        stops.performItemClick(stops.getAdapter().getView(position, null, stops), position, position);
        return buses.findViewById(R.id.scroll_llPlayersName);
    }

    private static String vehicle(LinearLayout rows, int i) {
        // Text of the bus-number view in row i of that container; callers compare only its end
        // with endsWith.
        return text(rows.getChildAt(i), R.id.abc_rl_txt_busnumber1_time);
    }

    @Test
    public void tileAndHeaderOpenTheLocateTabWithTheCachedRouteListAndClassPrefixes() throws Exception {
        AppHost.launch();
        Activity dashboard = AppHost.start(AppHost.nextStarted(30000));
        // Second way in: the trip tile, then the locate tab header. The number field shows and the
        // source field is gone, which marks the locate tab.
        dashboard.findViewById(R.id.trip_image).performClick();
        Activity planner = AppHost.start(next());
        planner.findViewById(R.id.tabsTitle_locatetab).performClick();
        assertEquals(View.VISIBLE, planner.findViewById(R.id.busnumber_edittext).getVisibility());
        assertEquals(View.GONE, planner.findViewById(R.id.SourceTextview).getVisibility());
        ListView routes = planner.findViewById(R.id.routes_listview);
        // The first download gives exactly 10 routes, and afterwards the session holds its
        // route-update stamp.
        AppHost.waitFor("the route list", 30000, () -> routes.getAdapter() != null && routes.getAdapter().getCount() == 10);
        assertEquals("2024-06-01 10:00:00", new SessionManager(app).getRouteUpdate());
        // Up to date now: the next planner reads the cached file, so a changed cache shows.
        try (OutputStreamWriter cache = new OutputStreamWriter(app.openFileOutput("busid_file.txt", 0))) {
            // Overwrites the cache with one route in the same JSON shape (routeid, routename,
            // service_type_name), so a list of 1 row proves that the next planner read this file.
            cache.write("[{\"routeid\":\"1001\",\"routename\":\"335E\",\"service_type_name\":\"Ordinary\"}]");
        }

        // Re-enters through the tile on the same dashboard; this entry stores home page 2 in the
        // session and titles the header locate route.
        planner = locateTab(dashboard);
        assertEquals(2, new SessionManager(app).gethomepage());
        assertEquals(app.getString(R.string.l_locateroute), text(planner, R.id.headerTitle));
        ListView cached = planner.findViewById(R.id.routes_listview);
        assertEquals(1, cached.getAdapter().getCount());
        EditText number = planner.findViewById(R.id.busnumber_edittext);
        ((CheckBox) planner.findViewById(R.id.vajra_checkBox)).performClick();
        // The vajra box writes its prefix into the number field. The other class box then replaces
        // it with its own prefix and unchecks the first, so the two boxes act as one choice.
        assertEquals("V-", number.getText().toString());
        ((CheckBox) planner.findViewById(R.id.vayuvajra_checkBox)).performClick();
        assertEquals("KIA", number.getText().toString());
        assertFalse(((CheckBox) planner.findViewById(R.id.vajra_checkBox)).isChecked());
        // 33 is still a prefix of the cached route, so the list stays visible; 40 matches nothing
        // and leaves the adapter empty.
        number.setText("33");
        assertEquals(View.VISIBLE, cached.getVisibility());
        number.setText("40");
        assertEquals(0, cached.getAdapter().getCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void goOpensTheOverviewWithFavouriteHistoryAndDirection() throws Exception {
        Activity planner = locateTab();
        ((EditText) planner.findViewById(R.id.busnumber_edittext)).setText("335");
        // Typing 335 leaves two of the downloaded routes in the list.
        assertEquals(2, ((ListView) planner.findViewById(R.id.routes_listview)).getAdapter().getCount());
        // Saves a screenshot under this name; the native graphics mode on this test lets the views
        // render for it.
        AppHost.screen(planner, "locate_route_list");
        Activity overview = overview(planner, "335E");
        // The overview is opened with the UP direction.
        Intent go = overview.getIntent();
        assertEquals("UP", go.getStringExtra("BUSDIRECTION"));
        assertEquals("Kempegowda Bus Station", text(overview, R.id.txtsrc_newtripplanner));
        assertEquals("Whitefield TTMC", text(overview, R.id.txtdest_newtripplanner));
        AppHost.screen(overview, "locate_route_overview");
        // Opening the overview already stores one history row for this route and direction.
        assertEquals(1, new HistoryRouteDB(app).getRoute("335E", "UP").getCount());
        View star = overview.findViewById(R.id.route_starimage);
        // The star toggles. The first tap stores a favourite and switches the label to
        // unfavourite, and the second tap removes it again, leaving the favourites table empty.
        star.performClick();
        assertEquals(1, new RouteDB(app).getRoute("335E", "UP").getCount());
        assertEquals(app.getString(R.string.tr_unfavourite), text(overview, R.id.favouritetitle));
        star.performClick();
        assertEquals(0, new RouteDB(app).numberOfRoutes());

        // The swap image flips to DN, shows the new direction in a toast, reloads the ends
        // reversed and stores a second history row for DN.
        overview.findViewById(R.id.tripplanner_swipe_image).performClick();
        assertEquals("DN", ShadowToast.getTextOfLatestToast());
        AppHost.waitFor("the DN ends", 30000, () -> text(overview, R.id.txtsrc_newtripplanner).equals("Whitefield TTMC"));
        assertEquals(1, new HistoryRouteDB(app).getRoute("335E", "DN").getCount());
    }

    @Test
    public void showBusesMapsThePathItsEndsAndTheBuses() throws Exception {
        Activity overview = overview(locateTab(), "335E");
        // show buses starts the map activity; its class is checked on the intent before the
        // activity is started.
        overview.findViewById(R.id.go_showbusses_btnbox).performClick();
        Intent show = next();
        assertEquals(Map_New_TripPlanner_BusstopList.class.getName(), show.getComponent().getClassName());
        FragmentActivity map = (FragmentActivity) AppHost.start(show);
        // A short idle lets the map fragment draw before its markers are read.
        AppHost.idle(100);
        GoogleMap drawn = ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map_busstoplist)).getMap();
        List<Marker> markers = drawn.getMarkers();
        // Five markers: the two ends come first, then one per bus, with the first bus at index 2
        // placed at its own latitude.
        assertEquals(5, markers.size());
        assertEquals("Kempegowda Bus Station", markers.get(0).getTitle());
        assertEquals("Whitefield TTMC", markers.get(1).getTitle());
        assertEquals("KA01F1234", markers.get(2).getTitle());
        assertEquals(12.9771, markers.get(2).getPosition().latitude, 1e-6);
        // The path runs from the source end to the destination end, checked by the first point's
        // latitude and the last point's longitude.
        List<LatLng> path = drawn.getPolylines().get(0).getPoints();
        assertEquals(12.9771, path.get(0).latitude, 1e-5);
        assertEquals(77.75, path.get(path.size() - 1).longitude, 1e-5);
        // The title is the route followed by the direction in parentheses.
        assertEquals("335E (UP)", text(map, R.id.map_busstoplist_title));
    }

    @Test
    public void showScheduleListsTheRoutesBusesAndTheSwapFlipsTheDirection() throws Exception {
        Activity buses = buses(locateTab(), "335E");
        // The intent from the overview carries MOVING with this value.
        assertEquals("ligt", buses.getIntent().getStringExtra("MOVING"));
        ListView list = buses.findViewById(R.id.route_sourcedestination_buslist);
        // Three UP buses; each row's time text ends with its vehicle number, and this screen shows
        // no favourite star.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Kempegowda Bus Station", text(buses, R.id.bustoplist_sourcetripplanner));
        assertTrue(text(list.getAdapter().getView(0, null, list), R.id.abc_rl_txt_busnumber1_time_route).endsWith("KA01F1234"));
        assertEquals(View.GONE, buses.findViewById(R.id.trip_starimage).getVisibility());
        // The swap reloads for DN: the source becomes the other end and the list drops to the
        // single DN bus.
        buses.findViewById(R.id.tripplanner_swipe_image).performClick();
        AppHost.waitFor("the DN buses", 30000, () -> text(buses, R.id.bustoplist_sourcetripplanner).equals("Whitefield TTMC"));
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(text(list.getAdapter().getView(0, null, list), R.id.abc_rl_txt_busnumber1_time_route).endsWith("KA01F4567"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void busesBeforeMyStopComeInEtaOrderAndRefresh() throws Exception {
        Activity buses = buses(locateTab(), "335E");
        // Marathahalli Bridge, the 6th stop: every bus is before it, the one at the first stop last.
        LinearLayout rows = pickStop(buses, 5);
        // Picking a stop stores that stop's name as the session's source id.
        assertEquals("Marathahalli Bridge", new SessionManager(app).getSourceId());
        // Polls on both the count and the first vehicle, so the check passes only once the full
        // set is shown in ETA order: 23 min, then 52 min, then the bus at the stop label.
        AppHost.waitFor("the rows in ETA order", 30000, () -> rows.getChildCount() == 3 && vehicle(rows, 0).endsWith("KA01F3456"));
        assertTrue(vehicle(rows, 1).endsWith("KA01F2345"));
        assertEquals("ETA : 23 min", text(rows.getChildAt(0), R.id.eta_abc_txt_busnumber1_service));
        assertEquals("ETA : 52 min", text(rows.getChildAt(1), R.id.eta_abc_txt_busnumber1_service));
        // The last row's label is two string resources joined by " : ".
        assertEquals(app.getString(R.string.t_eta) + " : " + app.getString(R.string.l_atthestop),
                text(rows.getChildAt(2), R.id.eta_abc_txt_busnumber1_service));
        AppHost.screen(buses, "locate_route_buses_before_stop");
        // Tapping a row queues an intent carrying that row's vehicle number in BUSSTOPSLIST.
        rows.getChildAt(0).performClick();
        assertEquals("KA01F3456", next().getStringExtra("BUSSTOPSLIST"));
        // The map opened from this screen titles the bus marker with its vehicle number and the
        // same ETA label used in the rows.
        buses.findViewById(R.id.map_image_route).performClick();
        FragmentActivity map = (FragmentActivity) AppHost.start(next());
        AppHost.idle(100);
        // The map gets each bus's route order: the bus at the first stop is marked at the stop.
        assertEquals("KA01F1234 - " + app.getString(R.string.t_eta) + " : " + app.getString(R.string.l_atthestop), ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map_busstoplist))
                .getMap().getMarkers().get(1).getTitle());

        // While the refresh runs, the refresh title differs from its idle text; afterwards the
        // same three rows return in the same order.
        buses.findViewById(R.id.refresh_image_route).performClick();
        assertFalse(text(buses, R.id.refreshtitle).equals(app.getString(R.string.tr_refresh)));
        AppHost.waitFor("the refreshed rows", 30000, () -> rows.getChildCount() == 3 && vehicle(rows, 0).endsWith("KA01F3456"));
    }

    @Test
    public void errorsShowTheirMessages() throws Exception {
        Activity planner = locateTab();
        View go = planner.findViewById(R.id.gobusnumber_btnbox);
        // Go with nothing typed toasts dd_routenum. With text typed but no row picked, it toasts
        // dd_routenum1.
        go.performClick();
        assertEquals(app.getString(R.string.dd_routenum), ShadowToast.getTextOfLatestToast());
        ((EditText) planner.findViewById(R.id.busnumber_edittext)).setText("335");
        go.performClick();
        assertEquals(app.getString(R.string.dd_routenum1), ShadowToast.getTextOfLatestToast());

        // 500D UP has its only bus past its first stop.
        pickStop(buses(planner, "500D"), 0);
        // The wait accepts only a dialog that has the please-wait title and a positive button, and
        // it keeps polling until both are present.
        AppHost.waitFor("the no-bus-before-the-stop dialog", 30000, () -> {
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && app.getString(R.string.dd_pleasewait).equals(shadowOf(dialog).getTitle().toString())
                    && dialog.getButton(AlertDialog.BUTTON_POSITIVE) != null;
        });
    }

    @Test
    public void historyAndFavouritesReopenAndDeleteTheTappedRow() throws Exception {
        // Seeds three history rows and two favourite rows straight into the tables before the
        // planner opens, so both lists show them.
        HistoryRouteDB history = new HistoryRouteDB(app);
        history.insertRoute("335E", "Kempegowda Bus Station", "Whitefield TTMC", "UP");
        history.insertRoute("500D", "Hebbal", "Central Silk Board", "UP");
        history.insertRoute("201", "Kempegowda Bus Station", "Banashankari TTMC", "DN");
        RouteDB favourites = new RouteDB(app);
        favourites.insertRoute("KIA-9", "Kempegowda Bus Station", "Kempegowda International Airport", "UP");
        favourites.insertRoute("356", "Shivajinagar Bus Station", "Electronic City", "DN");
        Activity planner = locateTab();
        planner.findViewById(R.id.rl_history_locateroute).performClick();
        ListView list = planner.findViewById(R.id.listview_history_locateroute);
        // The last inserted row is listed first, as route, two spaces, then direction.
        assertEquals("201  DN", list.getAdapter().getItem(0));
        // The cross is tapped twice on row 1: the first delete shifts the list up, so the second
        // tap removes the next row, leaving only 201 DN in the table.
        list.getAdapter().getView(1, null, list).findViewById(R.id.tripplanner_history_cross).performClick();
        list.getAdapter().getView(1, null, list).findViewById(R.id.tripplanner_history_cross).performClick();
        assertEquals(1, history.numberOfRoutes());
        assertEquals(1, history.getRoute("201", "DN").getCount());
        // Tapping the remaining row reopens the overview with the direction stored in that row.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent again = next();
        assertEquals(New_TripPlanner_BusstopList.class.getName(), again.getComponent().getClassName());
        assertEquals("DN", again.getStringExtra("BUSDIRECTION"));

        planner.findViewById(R.id.rl_favorite_locateroute).performClick();
        ListView favs = planner.findViewById(R.id.listview_favorites_locateroute);
        // Favourites are listed newest first as well, so row 1 is KIA-9, passed on in BUSESLIST.
        favs.performItemClick(favs.getAdapter().getView(1, null, favs), 1, 1);
        assertEquals("KIA-9", next().getStringExtra("BUSESLIST"));
        // The star on row 0 asks for confirmation; the row leaves both the table and the list only
        // after the positive button is pressed and the looper idles.
        favs.getAdapter().getView(0, null, favs).findViewById(R.id.tripplanner_favorite_star).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle(0);
        assertEquals(0, favourites.getRoute("356", "DN").getCount());
        assertEquals(1, favs.getAdapter().getCount());
    }

    @Test
    public void scheduleRowsForARouteWithNoBusAndStopFilterByRouteOrder() throws Exception {
        Activity planner = locateTab();
        // For 401K the stops icon is hidden and each row's ETA text ends in a two-digit HH:MM time
        // instead of a minute count.
        Activity schedule = buses(planner, "401K");
        ListView list = schedule.findViewById(R.id.route_sourcedestination_buslist);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(View.GONE, schedule.findViewById(R.id.selectroute_image_route).getVisibility());
        assertTrue(text(list.getAdapter().getView(0, null, list), R.id.eta_abc_txt_busnumber1_service).matches(".* : \\d\\d:\\d\\d"));
        // Tapping such a row opens TripPlanner_BusstopRoute with CMGFORETA set to this value.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent row = next();
        assertEquals(TripPlanner_BusstopRoute.class.getName(), row.getComponent().getClassName());
        assertEquals("CMGBUSROOTNUMBER", row.getStringExtra("CMGFORETA"));

        // Corporation Circle, the 2nd stop of 335E UP: the bus that has just left it is left out.
        LinearLayout rows = pickStop(buses(planner, "335E"), 1);
        // Waits for the first row, then idles so that any later rows would arrive before the
        // count; exactly one bus remains for this stop.
        AppHost.waitFor("the buses before Corporation Circle", 30000, () -> rows.getChildCount() > 0);
        AppHost.idle(300);
        assertEquals(1, rows.getChildCount());
        assertTrue(vehicle(rows, 0).endsWith("KA01F1234"));
    }
}

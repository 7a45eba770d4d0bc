/*
 * Robolectric tests for the time-table screens reached from the dashboard drawer. Every test gets
 * TimeTableActivity through timeTableController, then clicks service rows, route lists and
 * departure grids, and checks what the next tagged fragment or the next started activity shows.
 * The helpers build on each other: routeEntry opens a service row and waits for its route
 * suggestions, pick chooses one of them, filled waits for a list or grid to gain rows, and shown
 * asserts that a tagged fragment is resumed. Screens started as activities are taken from
 * AppHost.next and started with AppHost.start, so leftover intents must be drained before a test
 * needs a fresh one.
 */
package com.priratro.bmtc.timetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.priratro.mybmtc.AppHost.next;
import static com.priratro.mybmtc.AppHost.text;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.priratro.bmtc.db.DbHelper;
import com.priratro.bmtc.newpojo.POJO_BusRouteId;
import com.priratro.bmtc.service.BusID_ListService;
import com.priratro.bmtc.tripplanner.TripPlannerActivity;
import com.priratro.mybmtc.AppHost;
import com.priratro.mybmtc.R;

import org.json.JSONArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Time table: service rows, departures of a route, stops of a trip, route map, sight-seeing, back, weekly refresh. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimeTableTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts from a fresh AppHost server, so route lists, departures and stop data
        // come from that server.
        AppHost.startServer();
    }

    /** Launcher, dashboard, drawer row 2. */
    private static ActivityController<TimeTableActivity> timeTableController() throws Exception {
        // Goes launcher, then dashboard, then drawer row 2; the activity comes from the intent
        // that the drawer click started.
        AppHost.launch();
        Activity dashboard = AppHost.start(AppHost.nextStarted(30000));
        ListView drawer = dashboard.findViewById(R.id.drawer_list);
        // The arguments are the row's view, position 2 and id 2, the same as a user's tap on the
        // third drawer row.
        drawer.performItemClick(drawer.getAdapter().getView(2, null, drawer), 2, 2);
        // setup() takes the activity through create, start and resume, so its first fragment is
        // committed and its views exist.
        return Robolectric.buildActivity(TimeTableActivity.class, next()).setup();
    }

    private static TimeTableActivity timeTable() throws Exception {
        return timeTableController().get();
    }

    private static Fragment shown(TimeTableActivity activity, String tag) throws Exception {
        // Idling first lets a fragment transaction committed by the preceding click run before the
        // lookup by tag.
        AppHost.idle(0);
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Fails with the tag as its message if the fragment is missing or not yet resumed, so the
        // following getView call works on a live screen.
        assertTrue(tag, f != null && f.isResumed());
        return f;
    }

    private static void click(AdapterView<?> list, int position) {
        // Position and id are both the row index, matching how the screens read the tapped row.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * Counts only markers that have a title; in the map test, 17 markers split into 9 titled stops
     * and 8 untitled others.
     */
    private static int stopMarkers(GoogleMap map) {
        int n = 0;
        for (Marker m : map.getMarkers()) {
            n += m.getTitle() == null ? 0 : 1;
        }
        return n;
    }

    /** Drawer row 2, then a service row; waits for the route list (downloaded on a fresh install). */
    private static View routeEntry(TimeTableActivity activity, int row, String tag) throws Exception {
        // row is the layout id of one service row, and tag is the fragment that this row is
        // expected to show.
        activity.findViewById(row).performClick();
        View entry = shown(activity, tag).getView();
        ListView routes = entry.findViewById(R.id.timetable_routes_listview);
        // A null or empty adapter means the route list is not ready yet; on a fresh install it
        // fills only once the download ends.
        AppHost.waitFor("the route list", 30000, () -> routes.getAdapter() != null && !routes.getAdapter().isEmpty());
        return entry;
    }

    /** Types part of a route number and taps the row that shows the number, as a user picks a suggestion. */
    private static void pick(View entry, String typed, String number) {
        ((EditText) entry.findViewById(R.id.textviewenterbusroute)).setText(typed);
        // Setting the text filters this list, and the loop then looks through the filtered rows.
        ListView routes = entry.findViewById(R.id.timetable_routes_listview);
        for (int i = 0; i < routes.getAdapter().getCount(); i++) {
            // Rows are POJO_BusRouteId items; if none has the exact number, nothing is clicked and
            // the caller's next step fails instead.
            if (((POJO_BusRouteId) routes.getAdapter().getItem(i)).getbusroutenumber().equals(number)) {
                click(routes, i);
                return;
            }
        }
    }

    /**
     * The generic return type lets callers assign the result to a GridView or ListView without a
     * cast.
     */
    private static <T extends AdapterView<?>> T filled(View root, int id) throws Exception {
        final T view = root.findViewById(id);
        // The resource entry name of id goes into the wait's description, so a timeout names the
        // list that stayed empty.
        AppHost.waitFor("the list " + root.getResources().getResourceEntryName(id), 30000,
                () -> view.getAdapter() != null && !view.getAdapter().isEmpty());
        return view;
    }

    @Test
    public void drawerRowTwoShowsTheThreeServiceRows() throws Exception {
        TimeTableActivity activity = timeTable();
        View root = shown(activity, "time_table_fragment").getView();
        // The header must read the time_table string, and each of the 3 service rows must be
        // visible.
        assertEquals(activity.getString(R.string.time_table), text(root, R.id.headerTitle));
        for (int id : new int[] {R.id.generalservicelayout, R.id.bangloreroundservicelayout, R.id.charteredservicelayout}) {
            assertEquals(View.VISIBLE, root.findViewById(id).getVisibility());
        }
        AppHost.screen(activity, "timetable_services");
    }

    @Test
    public void generalServiceTypedRouteShowsDeparturesAndTheStopsOfATrip() throws Exception {
        TimeTableActivity activity = timeTable();
        View entry = routeEntry(activity, R.id.generalservicelayout, "time_table_fragment1");
        EditText field = entry.findViewById(R.id.textviewenterbusroute);
        // With the field still empty, pressing the button only shows the dd_routenum toast and
        // starts nothing.
        entry.findViewById(R.id.buttonGetTimetable).performClick();
        assertEquals(activity.getString(R.string.dd_routenum), ShadowToast.getTextOfLatestToast());
        field.setText("33 5");
        ListView routes = entry.findViewById(R.id.timetable_routes_listview);
        assertEquals(View.VISIBLE, routes.getVisibility());
        // The partial text "33 5" leaves 2 suggestions in the list.
        assertEquals(2, routes.getAdapter().getCount());
        AppHost.screen(activity, "timetable_route_entry");
        field.setText("335E");
        entry.findViewById(R.id.buttonGetTimetable).performClick();
        // A route typed in full, not picked from the list, starts a separate activity, and its
        // intent carries the number as TIME_BUSNUMBER.
        Intent timesIntent = next();
        assertEquals("335E", timesIntent.getStringExtra("TIME_BUSNUMBER"));
        Activity times = AppHost.start(timesIntent);
        GridView up = filled(times.getWindow().getDecorView(), R.id.generalservicesourcestation_gridview);
        GridView down = times.findViewById(R.id.generalservicedestinationstation_gridview);
        // The up grid holds 32 departures. The down grid is read without waiting, since filled has
        // already waited on the up grid.
        assertEquals(32, up.getAdapter().getCount());
        assertEquals("06:15", down.getAdapter().getItem(0));
        assertEquals("From Kempegowda Bus Station to Whitefield TTMC", text(times.getWindow().getDecorView(), R.id.time_txt_src_route_source));
        AppHost.screen(times, "timetable_route_departures");
        // Tapping up position 1 opens that trip, and the intent passes its time as "06:30:00".
        click(up, 1);
        Intent tripIntent = next();
        assertEquals("06:30:00", tripIntent.getStringExtra("SELECTEDTIMEVALUE"));
        Activity trip = AppHost.start(tripIntent);
        View tripView = trip.getWindow().getDecorView();
        ListView stops = filled(tripView, R.id.route_sourcedestination_busstoplist);
        // The trip has 9 stops and a fare text of "Rs 30".
        assertEquals(9, stops.getAdapter().getCount());
        assertEquals("Rs 30", text(tripView, R.id.abc_rl_faretext));
        assertEquals("Kempegowda Bus Station", text(tripView, R.id.txt_src_route_sad));
        assertEquals("Whitefield TTMC", text(tripView, R.id.txt_des_route_sad));
        AppHost.screen(trip, "timetable_trip_stops");
    }

    @Test
    public void pickedRouteShowsItsDeparturesByIdThenATripWithFavouriteAndMap() throws Exception {
        TimeTableActivity activity = timeTable();
        View entry = routeEntry(activity, R.id.generalservicelayout, "time_table_fragment1");
        // Picking 335E from the list instead of typing it keeps the flow inside this activity,
        // through fragment3.
        pick(entry, "335", "335E");
        entry.findViewById(R.id.buttonGetTimetable).performClick();
        View table = shown(activity, "time_table_fragment3").getView();
        GridView up = filled(table, R.id.generalservicesourcestation_gridview);
        GridView down = filled(table, R.id.generalservicedestinationstation_gridview);
        assertEquals(32, up.getAdapter().getCount());
        assertEquals(32, down.getAdapter().getCount());
        assertEquals("From Whitefield TTMC to Kempegowda Bus Station", text(table, R.id.textview_destinationroute));
        // The activity records the picked route's stop ids: origin 101 and destination 118.
        assertEquals("118", activity.getTimeTableInformation().getDestinationBusStopId());
        assertEquals("101", activity.getTimeTableInformation().getOriginBusStopId());
        AppHost.screen(activity, "timetable_route_by_id");
        click(up, 1);
        View stopsView = shown(activity, "time_table_fragment5").getView();
        ListView stops = filled(stopsView, R.id.bg_routelist);
        assertEquals(9, stops.getAdapter().getCount());
        View first = stops.getAdapter().getView(0, null, stops), last = stops.getAdapter().getView(8, null, stops);
        // First stop 06:30 and last stop 08:13 give 1 hr 43 min, the travel time asserted below.
        assertEquals("06:30", text(first, R.id.routetime));
        assertEquals("08:13", text(last, R.id.routetime));
        // This screen formats the fare as the Rs string plus " 30.0", unlike "Rs 30" on the trip
        // activity.
        assertEquals(activity.getString(R.string.Rs) + " 30.0", text(stopsView, R.id.fair_text));
        assertEquals("1 hr 43 min Approx", text(stopsView, R.id.textview_traveltime));
        AppHost.screen(activity, "timetable_route_stops");
        // Each tap on the heart toggles the favourite: the first adds the 335E 06:30 row and the
        // second removes it.
        DbHelper db = new DbHelper(activity).opendb();
        stopsView.findViewById(R.id.hearttextview).performClick();
        assertEquals(1, db.readFavouriteFromBusNo("335E", "06:30").getCount());
        stopsView.findViewById(R.id.hearttextview).performClick();
        assertEquals(0, db.readFavouriteFromBusNo("335E", "06:30").getCount());

        StrictMode.ThreadPolicy guard = new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyLog().build();
        StrictMode.setThreadPolicy(guard);
        stopsView.findViewById(R.id.locationtextview).performClick();
        Fragment mapView = shown(activity, "time_table_fragment7");
        GoogleMap map = ((SupportMapFragment) mapView.getChildFragmentManager().findFragmentById(R.id.map)).getMap();
        // 9 stops make 8 segments, so the route is drawn when there are 8 polylines.
        AppHost.waitFor("the route drawn", 30000, () -> map.getPolylines().size() == 8);
        assertEquals(9, stopMarkers(map));
        // and an arrow on each segment, fetched off the UI thread, which keeps its network guard
        AppHost.waitFor("the arrows", 30000, () -> map.getMarkers().size() == 17);
        // The policies are compared by their string forms.
        assertEquals(guard.toString(), StrictMode.getThreadPolicy().toString());
        mapView.getView().findViewById(R.id.imageView2).performClick();
        // Tapping imageView2 hides the stop markers until only 2 titled markers are left.
        AppHost.waitFor("the stop markers hidden", 30000, () -> stopMarkers(map) == 2);
        // The camera is moved away first so that the imageView1 tap has to move it back, to a
        // latitude of 12.9771 within 1e-6.
        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(13, 77)));
        mapView.getView().findViewById(R.id.imageView1).performClick();
        assertEquals(12.9771, map.getCameraPosition().target.latitude, 1e-6);
        AppHost.screen(activity, "timetable_route_map");
        // listawesometext goes back to the stop list, and the map is opened again from there; the
        // second opening must also draw all 8 segments.
        mapView.getView().findViewById(R.id.listawesometext).performClick();
        shown(activity, "time_table_fragment5").getView().findViewById(R.id.locationtextview).performClick();
        Fragment again = shown(activity, "time_table_fragment7");
        GoogleMap cached = ((SupportMapFragment) again.getChildFragmentManager().findFragmentById(R.id.map)).getMap();
        AppHost.waitFor("the cached route drawn", 30000, () -> cached.getPolylines().size() == 8);

        // Back to the departures: the first down trip's map draws its own path, from Whitefield TTMC.
        activity.onBackPressed();
        shown(activity, "time_table_fragment5");
        activity.onBackPressed();
        // Position 0 of the down grid is the first trip in the opposite direction.
        click(filled(shown(activity, "time_table_fragment3").getView(), R.id.generalservicedestinationstation_gridview), 0);
        View downStops = shown(activity, "time_table_fragment5").getView();
        filled(downStops, R.id.bg_routelist);
        downStops.findViewById(R.id.locationtextview).performClick();
        GoogleMap downMap = ((SupportMapFragment) shown(activity, "time_table_fragment7").getChildFragmentManager().findFragmentById(R.id.map)).getMap();
        AppHost.waitFor("the down trip drawn", 30000, () -> downMap.getPolylines().size() == 8);
        // The down trip's first polyline starts at longitude 77.75, so it is drawn from its own
        // path and not from the up trip's.
        assertEquals(77.75, downMap.getPolylines().get(0).getPoints().get(0).longitude, 1e-5);
    }

    @Test
    public void sightSeeingRouteOpensTheRouteByIdChain() throws Exception {
        TimeTableActivity activity = timeTable();
        // The chartered row opens the sight-seeing list as fragment9, with 2 routes; BD-1 is
        // first.
        activity.findViewById(R.id.charteredservicelayout).performClick();
        ListView routes = filled(shown(activity, "time_table_fragment9").getView(), R.id.timeTableHopoList);
        assertEquals(2, routes.getAdapter().getCount());
        assertEquals("BD-1", text(routes.getAdapter().getView(0, null, routes), R.id.busRouteNoTxtView));
        AppHost.screen(activity, "timetable_sightseeing");
        click(routes, 0);
        View table = shown(activity, "time_table_fragment10").getView();
        GridView up = filled(table, R.id.generalservicesourcestation_gridview);
        // Sight-seeing tables hide the return-direction layout, so only the up grid is used.
        assertEquals(View.GONE, table.findViewById(R.id.destinationtosourcelayout).getVisibility());
        click(up, 1);
        ListView stops = filled(shown(activity, "time_table_fragment11").getView(), R.id.bg_routelist);
        // The trip at up position 1 starts with a stop at 09:30.
        assertEquals("09:30", text(stops.getAdapter().getView(0, null, stops), R.id.routetime));
    }

    @Test
    public void backWalksTheTagChainThenLeaves() throws Exception {
        TimeTableActivity activity = timeTable();
        activity.findViewById(R.id.charteredservicelayout).performClick();
        click(filled(shown(activity, "time_table_fragment9").getView(), R.id.timeTableHopoList), 1);
        click(filled(shown(activity, "time_table_fragment10").getView(), R.id.generalservicesourcestation_gridview), 0);
        filled(shown(activity, "time_table_fragment11").getView(), R.id.bg_routelist);
        activity.findViewById(R.id.locationtextview).performClick();
        shown(activity, "time_table_fragment12");
        // Each back press must show the previous tag of the chain while the activity stays open.
        for (String tag : new String[] {"time_table_fragment11", "time_table_fragment10", "time_table_fragment9", "time_table_fragment"}) {
            activity.onBackPressed();
            shown(activity, tag);
            assertFalse(activity.isFinishing());
        }
        // One more back press, from the first fragment, finishes the activity and starts
        // TripPlannerActivity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(TripPlannerActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void eachScreenSurvivesTheActivityBeingRecreated() throws Exception {
        // Each depth is the tag of the deepest screen to recreate. Depth 0 is the general route
        // entry; depths 1 to 4 follow the chartered chain to its map.
        String[] chain = {"time_table_fragment1", "time_table_fragment9", "time_table_fragment10", "time_table_fragment11", "time_table_fragment12"};
        for (int depth = 0; depth < chain.length; depth++) {
            // Intents left over from the last round are drained, so next() in timeTableController
            // returns the one this round's drawer click starts.
            while (next() != null) {
                // the screens that the last round started
            }
            ActivityController<TimeTableActivity> controller = timeTableController();
            TimeTableActivity activity = controller.get();
            if (depth == 0) routeEntry(activity, R.id.generalservicelayout, chain[0]);
            if (depth > 0) activity.findViewById(R.id.charteredservicelayout).performClick();
            if (depth > 1) click(filled(shown(activity, chain[1]).getView(), R.id.timeTableHopoList), 0);
            if (depth > 2) click(filled(shown(activity, chain[2]).getView(), R.id.generalservicesourcestation_gridview), 0);
            if (depth > 3) {
                filled(shown(activity, chain[3]).getView(), R.id.bg_routelist);
                activity.findViewById(R.id.locationtextview).performClick();
            }
            shown(activity, chain[depth]);
            // After recreate, whatever fragment sits in content_Layout must come back resumed; a
            // missing fragment fails with a null pointer rather than the assertion.
            controller.recreate();
            AppHost.idle(0);
            assertTrue(chain[depth], controller.get().getSupportFragmentManager().findFragmentById(R.id.content_Layout).isResumed());
        }
    }

    @Test
    public void routeListSkippedOfflineIsFetchedOnTheNextCheck() throws Exception {
        TimeTableActivity activity = timeTable();
        // With the active network info set to null, the service row finds no connection and shows
        // dd_internetcheck followed by " ....".
        ShadowConnectivityManager network = shadowOf(activity.getSystemService(ConnectivityManager.class));
        NetworkInfo online = activity.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        activity.findViewById(R.id.generalservicelayout).performClick();
        AppHost.waitFor("the offline message", 30000, () -> (activity.getString(R.string.dd_internetcheck) + " ....").equals(ShadowToast.getTextOfLatestToast()));
        // The saved network info is restored before going back, so the second entry downloads the
        // route list and routeEntry's wait succeeds.
        network.setActiveNetworkInfo(online);
        activity.onBackPressed();
        shown(activity, "time_table_fragment");
        routeEntry(activity, R.id.generalservicelayout, "time_table_fragment1");
    }

    @Test
    public void routeListDownloadSchedulesTheWeeklyRefreshService() throws Exception {
        TimeTableActivity activity = timeTable();
        routeEntry(activity, R.id.bangloreroundservicelayout, "time_table_fragment2");
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(activity.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        // The refresh repeats every 7 × 24 × 3600 × 1000 = 604,800,000 ms, one week.
        assertEquals(7 * 24 * 3600 * 1000L, alarm.getIntervalMs());
        Intent refresh = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(BusID_ListService.class.getName(), refresh.getComponent().getClassName());
        File file = activity.getFileStreamPath("busid_file.txt");
        assertTrue(file.delete());
        // The service is started with the intent saved in the alarm, flags 0 and start id 1.
        Robolectric.buildService(BusID_ListService.class, refresh).create().startCommand(0, 1);
        AppHost.waitFor("the route list rewritten", 30000, file::exists);
        assertEquals(new JSONArray(new String(Files.readAllBytes(file.toPath()), "UTF-8")).getJSONObject(0).getString("routename"), "335E");
    }

    @Test
    public void bangaloreRoundAsksForAcTimesAndShowsEmptyAndFailedAnswers() throws Exception {
        TimeTableActivity activity = timeTable();
        View entry = routeEntry(activity, R.id.bangloreroundservicelayout, "time_table_fragment2");
        EditText field = entry.findViewById(R.id.textviewenterbusroute);
        field.setText("V-335E");
        entry.findViewById(R.id.buttonGetTimetable).performClick();
        Activity times = AppHost.start(next());
        GridView up = filled(times.getWindow().getDecorView(), R.id.generalservicesourcestation_gridview);
        // V-335E under Bangalore round gives 14 departures, the first at 07:00.
        assertEquals(14, up.getAdapter().getCount());
        assertEquals("07:00", up.getAdapter().getItem(0));

        // 335E has no times under this service, so its activity shows the "No bus schedule !"
        // dialog, and the positive button finishes it.
        field.setText("335E");
        entry.findViewById(R.id.buttonGetTimetable).performClick();
        Activity none = AppHost.start(next());
        AppHost.waitFor("the no-schedule dialog", 30000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "No bus schedule !".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle(0);
        assertTrue(none.isFinishing());

        // A route picked from the list stays in fragment4; an empty answer shows a toast and hides
        // the source-to-destination layout.
        pick(entry, "5", "500D");
        entry.findViewById(R.id.buttonGetTimetable).performClick();
        View table = shown(activity, "time_table_fragment4").getView();
        AppHost.waitFor("the empty answer", 30000, () -> "No route details are found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, table.findViewById(R.id.sourcetodestinationlayout).getVisibility());
    }
}

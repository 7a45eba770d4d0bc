/*
 * Drives TripPlannerActivity under Robolectric from the dashboard tile through place picks, stop
 * groups, route lists, route views, maps and favourites. The place, stop and route answers come
 * from the server that AppHost starts before each test. Every test first calls openPlanner, which
 * fills the shared controller and planner fields, and then chains the helpers in screen order:
 * source and destination picks, two stop-group picks, routeList, and then the direct list or
 * transitList. Activity results are passed back to the planner by hand, and each step polls with
 * AppHost.waitFor under a timeout. Route rows are read through the header-wrapped adapter, so row
 * indexes count routes and not the pull-to-refresh header.
 */
package com.priratro.bmtc.tripplanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.priratro.mybmtc.AppHost.next;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.priratro.bmtc.db.DbHelper;
import com.priratro.bmtc.db.ModifyDBValues;
import com.priratro.bmtc.favourites.FavouritesActivity;
import com.priratro.bmtc.timetable.TimeTableActivity;
import com.priratro.mybmtc.AppHost;
import com.priratro.mybmtc.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;

/**
 * Place-based trip planner: places (or the current location) to stop groups, direct routes with
 * paging and filter, two-bus routes, route and map views, favourites, back and errors.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlacePlannerTest {

    private android.app.Application app;
    /**
     * Set by openPlanner; the picker helpers use it to pause and resume the planner.
     */
    private ActivityController<TripPlannerActivity> controller;
    /**
     * Set by openPlanner, and replaced in the offline-favourite test when the planner is started
     * again from a saved favourite; every text(int) lookup reads from whichever activity it holds.
     */
    private TripPlannerActivity planner;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test's place, stop and route requests are answered by a
        // freshly started server.
        AppHost.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    /** The trip planner from the dashboard's tile, with the device at lat,lng and its first location lookup done. */
    private void openPlanner(double lat, double lng) throws Exception {
        // Granted before launch so the planner can take the simulated fix; the map test later
        // denies it again to check the map without it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AppHost.launch();
        AppHost.start(AppHost.nextStarted(30000)).findViewById(R.id.trip_image).performClick();
        // Built from the intent that next() hands back after the tile click, so the planner gets
        // whatever extras the dashboard put on it.
        controller = Robolectric.buildActivity(TripPlannerActivity.class, next()).setup();
        planner = controller.get();
        AppHost.idle(100);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // The fix only counts once the planner itself reports it; the idle after it gives the
        // first location lookup time to finish before any pick.
        AppHost.waitFor("a location fix", 10000, () -> planner.getCurrentLoc() != null);
        AppHost.idle(1500);
        AppHost.screen(planner, "placeplanner_start");
    }

    /** "Current location" from the source place picker: the address of the fix fills From. */
    private void pickCurrentSource() throws Exception {
        planner.findViewById(R.id.tripplanner_place_source).performClick();
        Intent pick = next();
        // The picker must be told it is choosing the source; the same picker serves the
        // destination too.
        assertEquals("trip_source", pick.getStringExtra("list_activity_type"));
        Activity picker = AppHost.start(pick);
        picker.findViewById(R.id.rl_textCurrentPlace).performClick();
        // Robolectric does not pass a result from one started activity to another by itself, so
        // the picker's result intent is handed to the planner here by hand.
        shadowOf(planner).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // Cycles the planner through pause and resume, as a device does when the picker closes.
        // Only then is the address of the fix awaited in From.
        controller.pause().resume();
        AppHost.waitFor("the current address", 15000, () -> text(R.id.SourceTextview).length() > 0);
        AppHost.idle(1000);
    }

    /** A place typed into the place picker (entry = source or destination) and its first suggestion. */
    private void pickPlace(int entry, String typed, String name) throws Exception {
        planner.findViewById(entry).performClick();
        Intent pick = next();
        Activity picker = AppHost.start(pick);
        ((EditText) picker.findViewById(R.id.autoCompletePlace)).setText(typed);
        ListView list = picker.findViewById(R.id.listItemsViews);
        // Typing starts a suggestion lookup; the wait ends once the list has any row, and row 0 is
        // taken whatever else came back.
        AppHost.waitFor("place suggestions", 30000, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        AppHost.screen(picker, "placeplanner_place_picker");
        // The row view is built straight from the adapter and its inner layout is clicked, because
        // the picker listens on that layout and not on the list item.
        list.getAdapter().getView(0, null, list).findViewById(R.id.listMainLay).performClick();
        shadowOf(planner).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // Only the two place entries are expected here; any entry other than the source id is
        // checked against the destination field.
        int field = entry == R.id.tripplanner_place_source ? R.id.SourceTextview : R.id.DestinationTextview;
        AppHost.waitFor(name, 30000, () -> name.equals(text(field)));
    }

    /** Waits for the stop-group list and picks the group of that name. */
    private void pickGroup(String name) throws Exception {
        ListView groups = planner.findViewById(R.id.busstoplist);
        // Needs both conditions, because the group list can hold the previous step's groups while
        // it is hidden. For example, MG Road must appear in the list while it is shown.
        AppHost.waitFor("stop group " + name, 30000, () -> groups.isShown() && position(groups.getAdapter(), name) >= 0);
        int i = position(groups.getAdapter(), name);
        groups.performItemClick(groups.getAdapter().getView(i, null, groups), i, i);
    }

    /**
     * Matches on String.valueOf of each item, so the item's toString must equal the group name.
     * The first match wins, and the result is -1 for a null adapter or no match.
     */
    private static int position(ListAdapter adapter, String name) {
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (name.equals(String.valueOf(adapter.getItem(i)))) return i;
        }
        return -1;
    }

    /** From the route layout (time and distance between the two groups) to the route list. */
    private ListView routeList() throws Exception {
        View summary = planner.findViewById(R.id.selectbusroutelay);
        AppHost.waitFor("the route layout", 30000, summary::isShown);
        // The summary must show a travel time before the route list is opened; an empty one fails
        // here rather than later.
        assertFalse(text(R.id.mintextview).isEmpty());
        AppHost.screen(planner, "placeplanner_route_layout");
        planner.findViewById(R.id.busRouteLay).performClick();
        AppHost.idle(0);
        // The pull-to-refresh wrapper is not a ListView itself; its inner refreshable view is the
        // list whose adapter carries the header.
        return ((PullToRefreshListView) planner.findViewById(R.id.tripbusroutefarelist)).getRefreshableView();
    }

    private static ListAdapter rows(ListView list) {
        // Null until the list has an adapter. The cast assumes the adapter wraps a header; the
        // rows behind it are the routes alone.
        return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static void waitForRows(ListView list, int count) throws Exception {
        // Waits for an exact count, so a page that stops at 50 of 65 routes is told apart from the
        // full list.
        AppHost.waitFor(count + " rows", 30000, () -> rows(list) != null && rows(list).getCount() == count);
    }

    private static void clickRow(ListView list, int index) throws Exception {
        // Adds the header count so that index 0 clicks the first route and not the pull-to-refresh
        // header row.
        int position = index + list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        AppHost.idle(0);
    }

    private static String text(View root, int id) {
        return AppHost.text(root, id);
    }

    private String text(int id) {
        return ((TextView) planner.findViewById(id)).getText().toString();
    }

    private Fragment fragment(String tag) throws Exception {
        // Lets pending fragment transactions run first, so a tag just committed or just popped is
        // seen; an absent tag gives null.
        AppHost.idle(0);
        return planner.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static GoogleMap map(Fragment mapScreen) {
        // getMap is the map-fragment stub's own accessor, so the test reads the markers and lines
        // the app added to the child map fragment.
        return ((SupportMapFragment) mapScreen.getChildFragmentManager().findFragmentById(R.id.map1)).getMap();
    }

    private static int titledMarkers(GoogleMap map) {
        int n = 0;
        // Markers without a title are left out of the count; the route map's stop markers are the
        // ones that carry titles.
        for (Marker m : map.getMarkers()) n += m.getTitle() != null ? 1 : 0;
        return n;
    }

    private int favourites(String where) {
        // Opens its own database handle. The try closes the cursor before the finally closes the
        // connection, so each count leaves nothing open.
        DbHelper db = new DbHelper(app).opendb();
        try (Cursor c = db.readFavouriteFromCustomRoute(where)) {
            return c.getCount();
        } finally {
            db.closeconnection();
        }
    }

    /** Current location near Lalbagh, Majestic by place, the source group to Kempegowda Bus Station. */
    private ListView toMajestic(String sourceGroup) throws Exception {
        openPlanner(12.9507, 77.5848);
        pickCurrentSource();
        pickPlace(R.id.tripplanner_place_destination, "Majestic", "Majestic Metro Station");
        AppHost.waitFor("the stop groups", 30000, () -> planner.findViewById(R.id.busstoplist).isShown());
        AppHost.screen(planner, "placeplanner_groups");
        pickGroup(sourceGroup);
        // Once the source group is picked, the same list asks for the destination stop instead.
        assertEquals(app.getString(R.string.select_destinationstop), text(R.id.textselectbusstop));
        pickGroup("Kempegowda Bus Station");
        return routeList();
    }

    /** Current location at MG Road Metro, Infosys Electronic City by place: no direct route. */
    private void mgRoadToElectronicCity() throws Exception {
        openPlanner(12.9756, 77.6066);
        pickCurrentSource();
        pickPlace(R.id.tripplanner_place_destination, "Infosys", "Infosys Electronic City");
        pickGroup("MG Road");
        pickGroup("Electronic City");
        routeList();
    }

    private ListView transitList() throws Exception {
        // Asks for two-bus routes from the no-direct-route layout; the wait only requires at least
        // one row, since the count varies with the data.
        planner.findViewById(R.id.noRouteTextView3).performClick();
        ListView list = ((PullToRefreshListView) planner.findViewById(R.id.tripbusroutefarelist)).getRefreshableView();
        AppHost.waitFor("two-bus routes", 30000, () -> rows(list) != null && rows(list).getCount() > 0);
        return list;
    }

    /** What the pull-to-refresh list calls when it is pulled up past its end. */
    @SuppressWarnings("unchecked")
    private void pullUp() throws Exception {
        // The list has no touch drag in Robolectric, so the library's private mOnRefreshListener2
        // field is read by reflection and its pull-up callback is called directly. Renaming that
        // field in the library breaks this helper.
        PullToRefreshListView view = planner.findViewById(R.id.tripbusroutefarelist);
        java.lang.reflect.Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        listener.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2<ListView>) listener.get(view)).onPullUpToRefresh(view);
    }

    @Test
    public void placesGiveStopGroupsAndPagedDirectRoutes() throws Exception {
        // Corporation Circle to Kempegowda Bus Station gives 65 routes: 50 on the first page and
        // 15 more after one pull-up.
        ListView list = toMajestic("Corporation Circle");
        waitForRows(list, 50);
        assertEquals("65 results found", text(R.id.filterResult));
        assertEquals("Corporation Circle", text(R.id.source_textview));
        View row = rows(list).getView(0, null, list);
        assertTrue(text(row, R.id.busroute).contains("Travel Time : 9 min"));
        assertTrue(text(row, R.id.busroute).contains("Service : Ordinary"));
        // Fares appear with the rupee sign and one decimal. In this data only 6 and 12 are seen on
        // this leg.
        assertTrue(text(row, R.id.textviewfair).matches("₹ (6|12)\\.0"));
        assertTrue(text(row, R.id.timetext).matches("\\d\\d:\\d\\d"));
        AppHost.screen(planner, "placeplanner_routes");
        pullUp();
        waitForRows(list, 65);
    }

    @Test
    public void transitButtonListsTwoBusRoutes() throws Exception {
        mgRoadToElectronicCity();
        assertTrue(planner.findViewById(R.id.busNoRouteLay).isShown());
        ListView list = transitList();
        // Each two-bus trip takes three rows: a "Change at" header, then the first bus, then the
        // second. So rows 1 and 2 are the first trip's buses, 335E and 356.
        assertEquals(0, rows(list).getCount() % 3);
        assertTrue(text(rows(list).getView(0, null, list), R.id.transitHeaderTextview).startsWith("Change at "));
        assertEquals("335E", text(rows(list).getView(1, null, list), R.id.busno));
        assertEquals("356", text(rows(list).getView(2, null, list), R.id.busno));
        AppHost.screen(planner, "placeplanner_transit");
    }

    @Test
    public void filterNarrowsSortsAndLimitsOnlyWhenChanged() throws Exception {
        waitForRows(toMajestic("Corporation Circle"), 50);
        planner.findViewById(R.id.filterImage).performClick();
        AppHost.idle(0);
        // Back from the filter screen must return to the route list and not close the planner.
        planner.onBackPressed();
        assertNotNull(fragment("trip_planner_bus_route_fragment"));
        planner.findViewById(R.id.filterImage).performClick();
        AppHost.idle(0);
        planner.findViewById(R.id.buttonApplyFilter).performClick();
        assertNotNull(fragment("trip_planner_bus_route_fragment"));
        // Applying an unchanged filter must keep all 65 results, and not only the 50 rows on
        // screen.
        assertEquals("65 results found", text(R.id.filterResult));

        ListView list = applyFilter(() -> ((RadioGroup) planner.findViewById(R.id.sortType)).check(R.id.radio_sortfare));
        // Sorted by fare, the cheapest route comes first. After paging, row 64, the last of 65,
        // holds the dearest route at 12.0.
        waitForRows(list, 50);
        assertEquals("₹ 6.0", text(rows(list).getView(0, null, list), R.id.textviewfair));
        pullUp();
        waitForRows(list, 65);
        assertEquals("₹ 12.0", text(rows(list).getView(64, null, list), R.id.textviewfair));

        list = applyFilter(() -> {
            planner.findViewById(R.id.Checkbox_Time).performClick();
            ((TextView) planner.findViewById(R.id.text_from)).setText("08:00 AM");
            ((TextView) planner.findViewById(R.id.texttill)).setText("09:30 AM");
            AppHost.screen(planner, "placeplanner_filter");
        });
        // The picked window of 08:00 AM to 09:30 AM leaves 6 of the 65 routes.
        waitForRows(list, 6);
        assertEquals("6 results found", text(R.id.filterResult));
        for (int i = 0; i < 6; i++) {
            String time = text(rows(list).getView(i, null, list), R.id.timetext);
            // A plain string comparison works because row times are zero-padded 24-hour "HH:mm".
            // For example, "08:45" lies between "08:00" and "09:30".
            assertTrue(time, time.compareTo("08:00") >= 0 && time.compareTo("09:30") <= 0);
        }

        applyFilter(() -> {
            // The filter screen must still show the fare sort from the earlier apply when it is
            // opened again.
            assertTrue(((CompoundButton) planner.findViewById(R.id.radio_sortfare)).isChecked());
            planner.findViewById(R.id.serviceVajra).performClick();
        });
        AppHost.waitFor("no Vajra route", 30000, () -> "No results found".equals(text(R.id.filterResult)));
        // With no results, the filter button stays usable so the filter can be changed back.
        assertTrue(planner.findViewById(R.id.filterImage).isEnabled());
    }

    private interface Step {
        /**
         * Unlike Runnable, this lets the filter changes throw checked exceptions, such as those
         * from AppHost.screen.
         */
        void run() throws Exception;
    }

    /** Opens the filter, changes it and applies it; the re-queried route list. */
    private ListView applyFilter(Step change) throws Exception {
        planner.findViewById(R.id.filterImage).performClick();
        AppHost.idle(0);
        change.run();
        // Taken before apply, so the wait below can see this same fragment being removed.
        Fragment filter = fragment("trip_planner_bus_route_filter_fragment");
        planner.findViewById(R.id.buttonApplyFilter).performClick();
        // The wait needs both the route fragment back and the filter fragment gone. The list is
        // then looked up again and not reused from before the apply.
        AppHost.waitFor("the re-queried list", 30000, () -> fragment("trip_planner_bus_route_fragment") != null && !filter.isAdded());
        return ((PullToRefreshListView) planner.findViewById(R.id.tripbusroutefarelist)).getRefreshableView();
    }

    @Test
    public void directRouteViewFavouriteAndMap() throws Exception {
        ListView list = toMajestic("Lalbagh West Gate");
        // Lalbagh West Gate to Kempegowda Bus Station gives 33 routes, all on one page.
        AppHost.waitFor("the routes", 30000, () -> rows(list) != null && rows(list).getCount() == 33);
        String time = text(rows(list).getView(0, null, list), R.id.timetext);
        clickRow(list, 0);
        ListView stops = planner.findViewById(R.id.bg_routelist);
        AppHost.waitFor("the stops", 30000, () -> stops.getAdapter() != null && stops.getAdapter().getCount() == 3);
        // The route view's first stop must show the time of the row that was clicked, and the
        // third and last stop is the destination group.
        assertEquals(time, text(stops.getAdapter().getView(0, null, stops), R.id.routetime));
        assertEquals("Kempegowda Bus Station", text(stops.getAdapter().getView(2, null, stops), R.id.routestopname));
        assertEquals("17 min Approx", text(R.id.textview_traveltime));
        assertEquals("₹ 15.0", text(R.id.fair_text));
        AppHost.screen(planner, "placeplanner_route_view");
        planner.findViewById(R.id.hearttextview).performClick();
        // The heart toggles the favourite: the first click saves one row under this custom-route
        // key, and the second click removes it.
        assertEquals(1, favourites("direct12345"));
        planner.findViewById(R.id.hearttextview).performClick();
        assertEquals(0, favourites("direct12345"));

        // The stub map throws a SecurityException if my-location is enabled while no location
        // permission is granted, so opening the map here shows that the app copes without the
        // permission.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);  // the map opens without it too
        planner.findViewById(R.id.locationtextview).performClick();
        GoogleMap map = map(fragment("trip_planner_bus_route_mapview_type_fragment"));
        // The route map draws 2 polylines and one titled marker for each of the 3 stops.
        AppHost.waitFor("the route lines", 30000, () -> map.getPolylines().size() == 2 && titledMarkers(map) == 3);
        AppHost.screen(planner, "placeplanner_route_map");
        planner.findViewById(R.id.imageView2).performClick();
        // imageView2 hides the middle stop's marker, leaving 2 titled markers, while both lines
        // stay.
        AppHost.waitFor("the middle stop hidden", 10000, () -> titledMarkers(map) == 2 && map.getPolylines().size() == 2);
        planner.findViewById(R.id.imageView1).performClick();
        // imageView1 centres the camera on the location fix from openPlanner (latitude 12.9507).
        // Camera moves finish at once in the stub, so the value can be read right away.
        assertEquals(12.9507, map.getCameraPosition().target.latitude, 1e-6);
        planner.findViewById(R.id.hearttextview).performClick();
        DbHelper db = new DbHelper(app).opendb();
        // Saving from the map screen must store the whole trip, with all 3 stops in the saved
        // JSON.
        try (Cursor saved = db.readFavouriteFromCustomRoute("direct12345")) {
            assertTrue(saved.moveToFirst());
            JSONObject stored = new JSONObject(saved.getString(saved.getColumnIndex("objectValue")));
            assertEquals(3, stored.getJSONArray("busStopsDetails").length());
        } finally {
            db.closeconnection();
        }
        planner.findViewById(R.id.listawesometext).performClick();
        // listawesometext leads back from the map to the route view.
        assertNotNull(fragment("trip_planner_bus_route_view_fragment"));

        // Reopened from the favourites list: the time table's route page with the saved trip's stops and times.
        ListView saved = AppHost.start(new Intent(app, FavouritesActivity.class)).findViewById(R.id.favoritelist);
        // Clicking item 0 opens the one favourite saved above.
        saved.performItemClick(null, 0, 0);
        // Intents started by other screens come first, so intents are skipped until the first one
        // aimed at TimeTableActivity.
        Intent open = next();
        while (open.getComponent() == null || !TimeTableActivity.class.getName().equals(open.getComponent().getClassName())) open = next();
        View page = ((TimeTableActivity) AppHost.start(open)).getSupportFragmentManager().findFragmentByTag("time_table_fragment5").getView();
        ListView reopened = page.findViewById(R.id.bg_routelist);
        // The reopened page must rebuild the saved trip with the same 3 stops, the same first time
        // and the same travel time.
        AppHost.waitFor("the saved trip's stops", 30000, () -> reopened.getAdapter() != null && reopened.getAdapter().getCount() == 3);
        assertEquals(time, text(reopened.getAdapter().getView(0, null, reopened), R.id.routetime));
        assertEquals("17 min Approx", text(page, R.id.textview_traveltime));
    }

    @Test
    public void twoBusRouteViewFavouriteMapAndOfflineFavourite() throws Exception {
        mgRoadToElectronicCity();
        // Row 1 is the first trip's first bus, since row 0 is its "Change at" header.
        clickRow(transitList(), 1);
        LinearLayout first = planner.findViewById(R.id.bg_routelist), second = planner.findViewById(R.id.bg_routelist1);
        // The first bus covers 2 stops and the second covers 7, the last of which is Electronic
        // City.
        AppHost.waitFor("both phases", 30000, () -> first.getChildCount() == 2 && second.getChildCount() == 7);
        assertEquals("335E", text(R.id.textviewbangoreroundnumber_heading));
        assertEquals("356", text(R.id.textviewbangoreroundnumber_heading1));
        assertEquals("Electronic City", text(second.getChildAt(6), R.id.routestopname));
        AppHost.screen(planner, "placeplanner_cut_route");
        planner.findViewById(R.id.hearttextview).performClick();
        List<List<HashMap<String, String>>> trips = new ModifyDBValues(app).getFavouritesTransistValues();
        // One saved two-bus trip is kept as one entry with two rows, one for each bus, and the
        // second row's JSON holds the second bus's 7 stops.
        assertEquals(1, trips.size());
        assertEquals(2, trips.get(0).size());
        assertEquals(7, new JSONObject(trips.get(0).get(1).get("objectValue")).getJSONArray("busStopsDetails").length());

        planner.findViewById(R.id.locationtextview).performClick();
        GoogleMap map = map(fragment("trip_planner_bus_cut_route_mapview_type_fragment"));
        // Both phases together draw 8 polylines on the map, and the heading then joins the two
        // route numbers.
        AppHost.waitFor("both phases drawn", 30000, () -> map.getPolylines().size() == 8);
        assertEquals("335E/356", text(R.id.textviewbangoreroundnumber_heading));

        // Opened again from the saved favourite as the favourites list does it, online and offline.
        String[] key = trips.get(0).get(0).get("customRoute").split("###");
        // The saved row's key is split on "###". Fields 1 to 3 fill the first phase's stages and
        // fare, and fields 6 to 8 fill the second phase's. The two saved rows travel as mapValue1
        // and mapValue2.
        HashMap<String, String> stages = new HashMap<String, String>();
        stages.put("source_stage", key[1]);
        stages.put("destination_stage", key[2]);
        stages.put("first_route_fair", key[3]);
        stages.put("des_source_stage", key[6]);
        stages.put("des_destination_stage", key[7]);
        stages.put("second_route_fair", key[8]);
        Intent favourite = new Intent(app, TripPlannerActivity.class).putExtra("mapValue", stages)
                .putExtra("mapValue1", trips.get(0).get(0)).putExtra("mapValue2", trips.get(0).get(1));
        // The second pass clears the active network, so the second phase must come from the saved
        // rows alone. Both passes must show the heart in the favourite colour.
        for (boolean online : new boolean[] {true, false}) {
            if (!online) {
                shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            }
            planner = (TripPlannerActivity) AppHost.start(favourite);
            LinearLayout stops = planner.findViewById(R.id.bg_routelist1);
            AppHost.waitFor("the saved second phase", 30000, () -> stops.getChildCount() == 7);
            assertEquals("356", text(R.id.textviewbangoreroundnumber_heading1));
            assertEquals(app.getResources().getColor(R.color.complaint_bg),
                    ((TextView) planner.findViewById(R.id.hearttextview)).getCurrentTextColor());
        }
        // The online opening refreshed each phase's row with that phase's own stops.
        trips = new ModifyDBValues(app).getFavouritesTransistValues();
        // After the online pass, the first phase's row holds its own 2 stops, while the second
        // keeps its 7.
        assertEquals(2, new JSONObject(trips.get(0).get(0).get("objectValue")).getJSONArray("busStopsDetails").length());
        assertEquals(7, new JSONObject(trips.get(0).get(1).get("objectValue")).getJSONArray("busStopsDetails").length());
    }

    @Test
    public void backFollowsTheTagMapAndErrorsShowTheirMessages() throws Exception {
        openPlanner(12.9756, 77.6066);
        pickCurrentSource();
        pickPlace(R.id.tripplanner_place_destination, "Kempegowda Int", "Kempegowda International Airport");
        // A destination outside the service area gives this toast and leaves the stop-group layout
        // on screen.
        AppHost.waitFor("the not-in-Bangalore message", 30000, () -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().contains("not in Bangalore"));
        assertTrue(planner.findViewById(R.id.busrootbusstop_biglayout).isShown());

        pickPlace(R.id.tripplanner_place_destination, "Infosys", "Infosys Electronic City");
        pickGroup("MG Road");
        // Back from the destination group choice returns to the source choice and does not close
        // the planner.
        planner.onBackPressed();
        assertEquals(app.getString(R.string.select_sourecestop), text(R.id.textselectbusstop));
        assertFalse(planner.isFinishing());
        pickGroup("MG Road");
        pickGroup("Electronic City");
        routeList();
        assertEquals(app.getString(R.string.tr_nodirectroutefound), text(R.id.noRouteTextView1));

        // A failed request: the two-bus routes of a stop group the server does not know.
        planner.getTripPlannerInformation().getSelectedSource().setStopGroupSeqId(999);
        planner.findViewById(R.id.noRouteTextView3).performClick();
        AppHost.waitFor("the reload message", 30000, () -> planner.findViewById(R.id.alert_message_layout).isShown()
                && app.getString(R.string.alert_msg_reload_request).equals(text(R.id.alert_message_text)));
        // With id 122 set again, the refresh icon repeats the two-bus request, which now returns
        // routes.
        planner.getTripPlannerInformation().getSelectedSource().setStopGroupSeqId(122);
        planner.findViewById(R.id.refreshimageview).performClick();
        ListView list = ((PullToRefreshListView) planner.findViewById(R.id.tripbusroutefarelist)).getRefreshableView();
        AppHost.waitFor("two-bus routes", 30000, () -> rows(list) != null && rows(list).getCount() > 0);

        clickRow(list, 0);
        AppHost.waitFor("the two-bus view", 30000, () -> fragment("trip_planner_bus_cut_route_view_fragment") != null);
        planner.findViewById(R.id.locationtextview).performClick();
        assertNotNull(fragment("trip_planner_bus_cut_route_mapview_type_fragment"));
        // Each back pops one level in this order: from the map to the two-bus view, then to the
        // route list, then to the planner's first screen, and the planner stays open throughout.
        for (String parent : new String[] {"trip_planner_bus_cut_route_view_fragment", "trip_planner_bus_route_fragment",
                "trip_planner_fragment"}) {
            planner.onBackPressed();
            assertNotNull(parent, fragment(parent));
            assertFalse(planner.isFinishing());
        }
        planner.onBackPressed();
        // One more back from the first screen finishes the planner.
        assertTrue(planner.isFinishing());
    }
}

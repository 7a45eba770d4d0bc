/*
 * Robolectric tests that drive the trip planner through AppHost. Each test starts the server in
 * setUp, then either launches the dashboard and follows the intents each click fires, or opens a
 * screen directly from a hand-built intent. AppHost.next() hands back the next started intent in
 * order, and returns null once none are left. A started screen only runs after AppHost.start is
 * called with that intent. The stop names, bus counts, fares and routes asserted below are the
 * answers the tests expect from the server that AppHost.startServer brings up.
 */
package com.priratro.bmtc.tripplanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.priratro.mybmtc.AppHost.next;
import static com.priratro.mybmtc.AppHost.text;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.priratro.bmtc.db.HistoryTripDB;
import com.priratro.bmtc.db.TripDB;
import com.priratro.bmtc.utility.SessionManager;
import com.priratro.mybmtc.AppHost;
import com.priratro.mybmtc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Trip planner: entry, stop picking, direct buses, errors, history and favourites, back. */
@RunWith(RobolectricTestRunner.class)
public class TripPlannerTest {

    /**
     * Application context for building intents and opening the session, preferences and trip
     * databases; it is set again before every test.
     */
    private android.app.Application app;

    @Before
    public void setUp() throws Exception {
        // The server has to be up before any screen starts, because screens query it as soon as
        // they load.
        AppHost.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Launches the app, waits up to 30000 ms for the first activity it starts, and runs that
     * activity. Every test that uses the dashboard's tiles or drawer begins here.
     */
    private Activity dashboard() throws Exception {
        AppHost.launch();
        return AppHost.start(AppHost.nextStarted(30000));
    }

    /**
     * Reaches the planner the way a user does: it taps the trip tile on a fresh dashboard and
     * starts the intent that tap fires.
     */
    private Activity planner() throws Exception {
        Activity dashboard = dashboard();
        dashboard.findViewById(R.id.trip_image).performClick();
        return AppHost.start(next());
    }

    /**
     * Opens the bus list screen directly, without the planner form, passing only the four extras
     * it reads; the MOVING and BUS_AVAILABILITY values are passed as they stand.
     */
    private Activity busList(String from, String to) {
        return AppHost.start(new Intent(app, TripPlanner_BusstopList.class).putExtra("SourceBusStopName", from)
                .putExtra("DestinationBusStopName", to).putExtra("MOVING", "light").putExtra("BUS_AVAILABILITY", "NO"));
    }

    /**
     * The bus rows are added to this layout only after the server answers, so the helper polls for
     * up to 30000 ms until at least one child exists.
     */
    private static void waitForRows(Activity list) throws Exception {
        final LinearLayout rows = list.findViewById(R.id.scroll_llPlayersName);
        AppHost.waitFor("the bus rows", 30000, () -> rows.getChildCount() > 0);
    }

    @Test
    public void drawerRowAndTripTileOpenTheTripTab() throws Exception {
        // The drawer row is expected to set the home page to 1. Seeding 2 first makes the check
        // below prove that the click wrote the value.
        Activity dashboard = dashboard();
        new SessionManager(app).sethomepage(2);
        ListView drawer = dashboard.findViewById(R.id.drawer_list);
        // Builds a fresh view for adapter position 1 and clicks it at position 1 with id 1, since
        // the drawer is never laid out on screen in these tests.
        drawer.performItemClick(drawer.getAdapter().getView(1, null, drawer), 1, 1);
        Intent fromDrawer = next();
        assertEquals(TripPlannerActivity.class.getName(), fromDrawer.getComponent().getClassName());
        assertEquals(1, new SessionManager(app).gethomepage());
        dashboard.findViewById(R.id.trip_image).performClick();
        Activity planner = AppHost.start(next());
        // The planner shows its form through a fragment registered under this tag.
        assertNotNull(((TripPlannerActivity) planner).getSupportFragmentManager().findFragmentByTag("trip_planner_fragment"));
        assertEquals(View.VISIBLE, planner.findViewById(R.id.SourceTextview).getVisibility());
        // The default of 0 means a result of 1 can only come from the screen writing this key.
        assertEquals(1, android.preference.PreferenceManager.getDefaultSharedPreferences(app).getInt("action_drawyer_value", 0));
    }

    @Test
    public void stopsArePickedByNameNearMeAndPlace() throws Exception {
        Activity planner = planner();
        planner.findViewById(R.id.SourceTextview).performClick();
        // The picker intent is kept so that its result can be sent back to the planner as the
        // answer to this exact request.
        Intent pick = next();
        Activity byName = AppHost.start(pick);
        ((EditText) byName.findViewById(R.id.selectname_busstops_edittext)).setText("majestic");
        ListView names = byName.findViewById(R.id.selectname_busstops__listview);
        assertEquals(1, names.getAdapter().getCount());
        names.performItemClick(names.getAdapter().getView(0, null, names), 0, 0);
        assertEquals("Kempegowda Bus Station", shadowOf(byName).getResultIntent().getStringExtra("result"));
        // Besides returning it, the picker also stores the chosen stop in the session.
        assertEquals("Kempegowda Bus Station", new SessionManager(app).getSourceId());
        // Hands the picker's result intent to the planner as the framework would on return, so the
        // planner fills its source field from the "result" extra.
        shadowOf(planner).receiveResult(pick, Activity.RESULT_OK, shadowOf(byName).getResultIntent());
        assertEquals("Kempegowda Bus Station", text(planner, R.id.SourceTextview));

        // The near-me mode needs the fine location permission and a current fix. Both are supplied
        // before the screen opens, and the fix is stamped with the present time.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(12.9756);
        here.setLongitude(77.6066);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        // The STOP extra carries the "to" label, so the screen picks a destination.
        Activity nearMe = AppHost.start(new Intent(app, SelectSrcDes_Busstops.class).putExtra("STOP", app.getString(R.string.t_to)));
        ((RadioGroup) nearMe.findViewById(R.id.selectsrcdes_busstop_radiogroup)).check(R.id.radio_currentlocation);
        ListView near = nearMe.findViewById(R.id.currentlocation_selectnear_busstoplist);
        // Nearby stops load after the location arrives, so the test polls the adapter instead of
        // reading it at once.
        AppHost.waitFor("stops near me", 30000, () -> near.getAdapter() != null && near.getAdapter().getCount() > 0);
        View first = near.getAdapter().getView(0, null, near);
        assertEquals("MG Road", text(first, R.id.source_txtbusstop1));
        near.performItemClick(first, 0, 0);
        assertEquals("MG Road", shadowOf(nearMe).getResultIntent().getStringExtra("result"));

        Activity byPlace = AppHost.start(new Intent(app, SelectSrcDes_Busstops.class).putExtra("STOP", app.getString(R.string.t_to)));
        RadioGroup modes = byPlace.findViewById(R.id.selectsrcdes_busstop_radiogroup);
        // Chooses the place mode by its position, as the third button in the group.
        modes.check(modes.getChildAt(2).getId());
        EditText place = byPlace.findViewById(R.id.selecname_place_edittext);
        place.setText("Lalbagh");  // pasted
        place.setText("Lalbagh B");  // typed on before the suggestions are in
        ListView places = byPlace.findViewById(R.id.selectname_places__listview);
        AppHost.waitFor("place suggestions", 30000, () -> places.getAdapter() != null && places.getAdapter().getCount() > 0);
        // Picking the first suggested place loads a second list of stops around that place, which
        // fills asynchronously as well.
        places.performItemClick(places.getAdapter().getView(0, null, places), 0, 0);
        ListView placeStops = byPlace.findViewById(R.id.listview_place1);
        AppHost.waitFor("stops near the place", 30000, () -> placeStops.getAdapter() != null && placeStops.getAdapter().getCount() > 0);
        placeStops.performItemClick(placeStops.getAdapter().getView(0, null, placeStops), 0, 0);
        assertEquals("Lalbagh West Gate", shadowOf(byPlace).getResultIntent().getStringExtra("result"));

        // Three new letters typed over the first three ask for their own suggestions.
        Activity retyped = AppHost.start(new Intent(app, SelectSrcDes_Busstops.class).putExtra("STOP", app.getString(R.string.t_to)));
        RadioGroup retypedModes = retyped.findViewById(R.id.selectsrcdes_busstop_radiogroup);
        // Another fresh picker in place mode, so no suggestions are left over from the run above.
        retypedModes.check(retypedModes.getChildAt(2).getId());
        EditText letters = retyped.findViewById(R.id.selecname_place_edittext);
        ListView suggestions = retyped.findViewById(R.id.selectname_places__listview);
        letters.setText("Cub");
        AppHost.waitFor("place suggestions", 30000, () -> suggestions.getAdapter() != null && suggestions.getAdapter().getCount() > 0);
        letters.setText("Hos");
        // The wait succeeds only when the top row begins with the new letters' place, so rows
        // still showing "Cub" suggestions never satisfy it.
        AppHost.waitFor("the new letters' suggestions", 30000,
                () -> text(suggestions.getAdapter().getView(0, null, suggestions), R.id.tripplanner_route_item).startsWith("Hosmat Hospital"));
    }

    @Test
    public void searchListsDirectBusesAndOpensTheirScreens() throws Exception {
        Activity planner = planner();
        ((TextView) planner.findViewById(R.id.SourceTextview)).setText("MG Road");
        ((TextView) planner.findViewById(R.id.DestinationTextview)).setText("Marathahalli Bridge");
        // Search fires an intent with both stop names instead of opening the list itself, which
        // lets the test read its extras first.
        planner.findViewById(R.id.tripplanner_route_btnroute).performClick();
        Intent search = next();
        assertEquals("MG Road", search.getStringExtra("SourceBusStopName"));
        Activity list = AppHost.start(search);
        waitForRows(list);
        LinearLayout rows = list.findViewById(R.id.scroll_llPlayersName);
        // Three direct buses are expected. The first one is at the source stop, and the other two
        // are timed as the existing comment below describes.
        assertEquals(3, rows.getChildCount());
        View row = rows.getChildAt(0);
        assertEquals("335E", text(row, R.id.route_buslist_busnumber));
        // The fare label holds more text than the amount, so only the contained value is checked.
        assertTrue(text(row, R.id.fare_abc_loadertxt_busnumber1_service).contains("25"));
        // The other two buses still stand at their routes' first stops, 5 and 20 minutes away.
        assertEquals("ETA : 5 mins", text(rows.getChildAt(1), R.id.eta_abc_txt_busnumber1_service));
        assertEquals("ETA : 20 mins", text(rows.getChildAt(2), R.id.eta_abc_txt_busnumber1_service));
        row.performClick();
        Intent route = next();
        assertEquals(TripPlanner_BusstopRoute.class.getName(), route.getComponent().getClassName());
        // The route screen is keyed by the bus's registration, carried in BUSSTOPSLIST.
        assertEquals("KA01F2345", route.getStringExtra("BUSSTOPSLIST"));
        Activity busStops = AppHost.start(route);
        List<String> listed = stopsOf(busStops);
        // Both ends of the search must be among the listed stops and marked as pinned.
        assertTrue(listed.contains("MG Road pinned") && listed.contains("Marathahalli Bridge pinned"));
        list.findViewById(R.id.map_image_route).performClick();
        Intent map = next();
        // The map icon passes every listed bus number, one entry per row.
        assertEquals(3, map.getStringArrayListExtra("BUSNUMBERSLIST").size());
        list.findViewById(R.id.refresh_image_route).performClick();
        // Refresh is checked only by its title no longer being empty.
        assertFalse(text(list, R.id.refreshtitle).isEmpty());
        list.findViewById(R.id.trip_starimage).performClick();
        // The list's star saves the pair to the favourite trips, and the search has already saved
        // it to history, each exactly once.
        assertEquals(1, new TripDB(app).getTrip("MG Road", "Marathahalli Bridge").getCount());
        assertEquals(1, new HistoryTripDB(app).getTrip("MG Road", "Marathahalli Bridge").getCount());

        // The bus kept by its stops screen's star reopens from the favourites list with the same stops.
        busStops.findViewById(R.id.busstoproute_starimage).performClick();
        // Drains every intent still queued so that the next next() after the favourites tile
        // belongs to that tap.
        while (next() != null) {
        }
        dashboard().findViewById(R.id.fav_image).performClick();
        ListView favourites = AppHost.start(next()).findViewById(R.id.favoritelist);
        favourites.performItemClick(favourites.getAdapter().getView(0, null, favourites), 0, 0);
        Intent reopen = next();
        // A route opened from favourites is marked with the FAVORITE extra set to "FVAF".
        assertEquals("FVAF", reopen.getStringExtra("FAVORITE"));
        // Comparing whole lists, pin markers included, shows that the saved bus reopens with the
        // same stops in the same order.
        assertEquals(listed, stopsOf(AppHost.start(reopen)));
    }

    /** The stops that the screen lists once they are in, each with " pinned" where it shows a pin or flag. */
    private static List<String> stopsOf(Activity busStops) throws Exception {
        // Waits up to 30000 ms for the stop rows. It then builds each row from the adapter instead
        // of reading visible children, so rows that are off screen still count.
        ListView stops = busStops.findViewById(R.id.busstoproute_listview);
        AppHost.waitFor("the bus's stops", 30000, () -> stops.getAdapter() != null && stops.getAdapter().getCount() > 0);
        List<String> listed = new ArrayList<>();
        for (int i = 0; i < stops.getAdapter().getCount(); i++) {
            View row = stops.getAdapter().getView(i, null, stops);
            listed.add(text(row, R.id.abc_rl_txt_busnumber1)
                    + (row.findViewById(R.id.imageindicator_routebusstop).getVisibility() == View.VISIBLE ? " pinned" : ""));
        }
        return listed;
    }

    @Test
    public void scheduleOnlyAnswerLinksToTheSchedulePage() throws Exception {
        Activity list = busList("Yeshwanthpur TTMC", "Rajarajeshwari Nagar Arch");
        waitForRows(list);
        View row = ((LinearLayout) list.findViewById(R.id.scroll_llPlayersName)).getChildAt(0);
        // A schedule-only answer hides the map icon, because there are no live buses to plot.
        assertEquals(View.GONE, list.findViewById(R.id.map_image_route).getVisibility());
        row.findViewById(R.id.linear_sta).performClick();
        Intent schedule = next();
        assertEquals(STA_WebViewActivity.class.getName(), schedule.getComponent().getClassName());
        // Only the end of the URL is checked, namely the service and route number query it must
        // carry.
        assertTrue(schedule.getStringExtra("STA_URL").endsWith("service=1&routeno=1071"));
        // The trip goes into history even when only a schedule comes back.
        assertEquals(1, new HistoryTripDB(app).getTrip("Yeshwanthpur TTMC", "Rajarajeshwari Nagar Arch").getCount());
    }

    @Test
    public void searchErrorsShowTheirMessages() throws Exception {
        Activity planner = planner();
        TextView from = planner.findViewById(R.id.SourceTextview);
        TextView to = planner.findViewById(R.id.DestinationTextview);
        View search = planner.findViewById(R.id.tripplanner_route_btnroute);
        // The checks run in the order the screen validates. An empty source is reported first,
        // then an empty destination.
        search.performClick();
        assertEquals(app.getString(R.string.dd_srcbusstop), ShadowToast.getTextOfLatestToast());
        from.setText("MG Road");
        search.performClick();
        assertEquals(app.getString(R.string.dd_desbusstop), ShadowToast.getTextOfLatestToast());
        // "mg road" against "MG Road" must count as the same stop, so the comparison ignores case.
        to.setText("mg road");
        search.performClick();
        assertEquals(app.getString(R.string.dd_samesrcdes), ShadowToast.getTextOfLatestToast());

        busList("Electronic City", "Hebbal");
        // When no direct bus exists, a dialog is expected whose positive button offers the transit
        // route. The check polls because the dialog appears only after the server answers.
        AppHost.waitFor("the no-direct-bus dialog", 30000, () -> {
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            return dialog != null && dialog.getButton(AlertDialog.BUTTON_POSITIVE) != null
                    && app.getString(R.string.tr_gettransitroute).equals(dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        });
    }

    @Test
    public void nearMeWithoutLocationAsksForGpsSettings() throws Exception {
        // The permission is granted but no fix is simulated, so the screen has no location and has
        // to show a dialog instead of a stop list.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity nearMe = AppHost.start(new Intent(app, SelectSrcDes_Busstops.class).putExtra("STOP", app.getString(R.string.t_from)));
        ((RadioGroup) nearMe.findViewById(R.id.selectsrcdes_busstop_radiogroup)).check(R.id.radio_currentlocation);
        AppHost.idle(200);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void historyAndFavouritesListNewestFirstAndDeleteTheTappedRow() throws Exception {
        // Three history trips and one favourite trip are inserted before the planner opens, so it
        // lists them from the start.
        HistoryTripDB history = new HistoryTripDB(app);
        history.insertTrip("MG Road", "Domlur", "12.9755", "77.6068");
        history.insertTrip("Hebbal", "Yeshwanthpur TTMC", "13.0358", "77.5970");
        history.insertTrip("Shivajinagar Bus Station", "MG Road", "12.9857", "77.6050");
        new TripDB(app).insertTrip("Domlur", "ITPL", "12.9610", "77.6387");
        Activity planner = planner();
        planner.findViewById(R.id.rl_history_tripplanner).performClick();
        ListView list = planner.findViewById(R.id.listview_history_tripplanner);
        // Newest first means the last trip inserted is at position 0, shown as "source to
        // destination".
        assertEquals("Shivajinagar Bus Station to MG Road", list.getAdapter().getItem(0));
        // The list reads [Shivajinagar, Hebbal, MG Road]. Deleting position 1 removes Hebbal, and
        // the list becomes [Shivajinagar, MG Road].
        list.getAdapter().getView(1, null, list).findViewById(R.id.tripplanner_history_cross).performClick();
        // A second delete at position 1 then removes MG Road. This works only if the adapter
        // refreshes after each delete.
        list.getAdapter().getView(1, null, list).findViewById(R.id.tripplanner_history_cross).performClick();
        Cursor left = history.getAllTripsCursor();
        assertEquals(1, left.getCount());
        left.moveToFirst();
        assertEquals("Shivajinagar Bus Station", left.getString(left.getColumnIndex("historysource")));
        // The list view is looked up again so that the tap below acts on the refreshed history.
        list = planner.findViewById(R.id.listview_history_tripplanner);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Tapping the remaining row starts a search for that pair, so its destination extra must
        // be MG Road.
        assertEquals("MG Road", next().getStringExtra("DestinationBusStopName"));

        planner.findViewById(R.id.rl_favorite_tripplanner).performClick();
        ListView favourites = planner.findViewById(R.id.listview_favorites_tripplanner);
        favourites.getAdapter().getView(0, null, favourites).findViewById(R.id.tripplanner_favorite_star).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs pending tasks so that the database delete and the adapter refresh finish before the
        // counts are read.
        AppHost.idle(0);
        assertEquals(0, new TripDB(app).numberOfTrips());
        assertEquals(0, favourites.getAdapter().getCount());
    }

    @Test
    public void backLeavesEachScreen() throws Exception {
        Activity planner = planner();
        planner.onBackPressed();
        assertTrue(planner.isFinishing());
        // Drains every started intent and checks that pressing back on the planner never starts
        // the planner again. Intents without a component count as null names.
        for (Intent after = next(); after != null; after = next()) {
            assertFalse(TripPlannerActivity.class.getName().equals(after.getComponent() == null ? null : after.getComponent().getClassName()));
        }
        // The bus list opened directly must also close on back.
        Activity list = busList("MG Road", "Marathahalli Bridge");
        list.onBackPressed();
        assertTrue(list.isFinishing());
    }
}

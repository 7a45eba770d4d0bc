/*
 * Robolectric tests that drive the app against the local test server from AppHost: fare lookup
 * between two picked stops, and favourites being listed, added, opened and deleted, plus the route
 * picker's cached list. Each test starts the server in setUp, then either launches the app to its
 * dashboard or starts a screen directly. Screens that ask for a result go through pickerOf and
 * then answer, which share the asked field, so each answer must follow its own pickerOf. started
 * drains the queue of started intents in order, so tests call it in the order the screens were
 * opened.
 */
package com.priratro.bmtc.favourites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.priratro.mybmtc.AppHost.text;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.priratro.bmtc.db.DbHelper;
import com.priratro.bmtc.db.ModifyDBValues;
import com.priratro.bmtc.db.MyDB;
import com.priratro.bmtc.fare.GetFareActivity;
import com.priratro.bmtc.newpojo.POJO_BusstopName_Direction;
import com.priratro.bmtc.timetable.TimeTableActivity;
import com.priratro.bmtc.tripplanner.TripPlannerActivity;
import com.priratro.bmtc.tripplanner.TripPlanner_BusstopRoute;
import com.priratro.mybmtc.AppHost;
import com.priratro.mybmtc.ListItemsActivity;
import com.priratro.mybmtc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;

/** Fare between two stops, and favourites: list, add, open, delete; the picker's cached lists. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FareAndFavouritesTest {

    /**
     * The Robolectric application, used for string resources and for opening the favourites
     * databases.
     */
    private android.app.Application app;
    /**
     * The startActivityForResult request recorded by the latest pickerOf; answer and choose read
     * its intent, so a second pickerOf before answer would lose the first request.
     */
    private ShadowActivity.IntentForResult asked;

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Launches the app and starts whichever activity AppHost.nextStarted reports within 30000 ms,
     * which the tests then use as the dashboard.
     */
    private static Activity dashboard() throws Exception {
        AppHost.launch();
        return AppHost.start(AppHost.nextStarted(30000));
    }

    /** The next activity the app started, skipping the ones before it of other classes. */
    private static Intent started(Class<?> type) {
        // getNextStartedActivity removes each intent it returns, so intents of other classes
        // skipped here can't be found by a later call.
        for (Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); i != null;
             i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
            if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        // Reached once the queue is empty without a match.
        throw new AssertionError("no " + type.getSimpleName() + " started");
    }

    /** Taps the view and starts the screen that it asks a result of. */
    private Activity pickerOf(Activity caller, int viewId) {
        caller.findViewById(viewId).performClick();
        // Kept in asked so that answer can hand the result back against the same request intent.
        asked = shadowOf(caller).getNextStartedActivityForResult();
        return AppHost.start(asked.intent);
    }

    /** Hands the picker's result back to the caller. */
    private void answer(Activity caller, Activity picker) {
        // The picker must already be finishing; if it isn't, the tap on the row set no result.
        assertTrue(picker.isFinishing());
        // Delivers the picker's result code and intent to the caller as a real return from the
        // picker would.
        shadowOf(caller).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The position of the row showing text, waiting for it while answers come in. */
    private static int rowOf(ListView list, String text) throws Exception {
        // A one-element array so the lambda can store the found position.
        final int[] row = {-1};
        AppHost.waitFor(text + " in the list", 30000, () -> {
            ListAdapter a = list.getAdapter();
            for (int i = 0; a != null && i < a.getCount(); i++) {
                Object item = a.getItem(i);
                // Stop pickers hold POJO_BusstopName_Direction items compared by stop name; other
                // lists hold the shown text itself.
                if (text.equals(item instanceof POJO_BusstopName_Direction ? ((POJO_BusstopName_Direction) item).getbusstopname() : item)) {
                    row[0] = i;
                    return true;
                }
            }
            return false;
        });
        return row[0];
    }

    /** In ListItemsActivity: types the filter (if any) and taps the row showing text. */
    private void choose(Activity caller, int viewId, String filter, String text) throws Exception {
        Activity picker = pickerOf(caller, viewId);
        ListView list = picker.findViewById(R.id.listItemsViews);
        if (filter != null) {
            // Before filtering, waits until the cached table for this picker has rows: table 1 for
            // the "fav_bus_route" picker, table 2 for every other picker.
            AppHost.waitFor("the cached list", 30000, () -> !new ModifyDBValues(app).readAutoCompleteFromDB(
                    "fav_bus_route".equals(asked.intent.getStringExtra("list_activity_type")) ? 1 : 2, "").isEmpty());
            ((EditText) picker.findViewById(R.id.autoCompleteTextboxview)).setText(filter);
        }
        int row = rowOf(list, text);
        // Builds the row's view from the adapter and taps its listMainLay view instead of calling
        // performItemClick on the list.
        list.getAdapter().getView(row, null, list).findViewById(R.id.listMainLay).performClick();
        answer(caller, picker);
    }

    private static AlertDialog dialogTitled(String title) throws Exception {
        AppHost.waitFor("the dialog " + title, 30000, () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // String.valueOf turns a missing title into "null", so a dialog without a title never
            // matches.
            return d != null && d.isShowing() && title.equals(String.valueOf(shadowOf(d).getTitle()));
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void setTime(Activity activity, int viewId, int hour, int minute) {
        activity.findViewById(viewId).performClick();
        // The cast assumes the click just opened a TimePickerDialog and fails on any other latest
        // dialog.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        // The positive button hands the set time to the screen's listener.
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private Activity favourites() throws Exception {
        Activity dashboard = dashboard();
        dashboard.findViewById(R.id.fav_image).performClick();
        return AppHost.start(started(FavouritesActivity.class));
    }

    /**
     * Writes a favourite straight through DbHelper without the add screen; "u" and the empty
     * strings are fixed fields, and type tells the list which screen the row opens (1 a timetable,
     * 0 a trip here).
     */
    private long save(String busType, String routeId, String busNo, String from, String to, String time, String customRoute, int type) {
        DbHelper db = new DbHelper(app).opendb();
        try {
            // Returns the new row id; the finally block closes the connection even when the insert
            // throws.
            return db.insertFavourites(busType, routeId, "u", busNo, from, to, time, "", customRoute, "", type);
        } finally {
            db.closeconnection();
        }
    }

    @Test
    public void fareFromTheDrawerAndTheTileWithStopsBusTypeAndAdults() throws Exception {
        Activity dashboard = dashboard();
        ListView drawer = dashboard.findViewById(R.id.drawer_list);
        // Drawer item 3 opens the fare screen.
        drawer.performItemClick(drawer.getAdapter().getView(3, null, drawer), 3, 3);
        Intent fromDrawer = started(GetFareActivity.class);
        // The fare tile opens the same screen; this second started call consumes the tile's
        // intent, and only the drawer's intent is started.
        dashboard.findViewById(R.id.fare_image).performClick();
        started(GetFareActivity.class);
        Activity fare = AppHost.start(fromDrawer);

        Activity stops = pickerOf(fare, R.id.textviewboarding);
        assertEquals(app.getString(R.string.t_from), text(stops.getWindow().getDecorView(), R.id.headerTitle));
        ((EditText) stops.findViewById(R.id.selectname_busstops_edittext)).setText("Majestic");
        ListView list = stops.findViewById(R.id.selectname_busstops__listview);
        // The text typed and the row expected differ: the filter must bring up "Kempegowda Bus
        // Station" for "Majestic".
        int majestic = rowOf(list, "Kempegowda Bus Station");
        AppHost.screen(stops, "fare_stop_picker");
        list.performItemClick(null, majestic, 0);
        answer(fare, stops);
        stops = pickerOf(fare, R.id.textviewdestination);
        ((EditText) stops.findViewById(R.id.selectname_busstops_edittext)).setText("  ");  // hides the list, keeps the stops
        ((EditText) stops.findViewById(R.id.selectname_busstops_edittext)).setText("Marathahalli");
        list = stops.findViewById(R.id.selectname_busstops__listview);
        list.performItemClick(null, rowOf(list, "Marathahalli Bridge"), 0);
        answer(fare, stops);
        Activity types = pickerOf(fare, R.id.textviewbustype);
        ListView typeList = types.findViewById(R.id.selectnear_busstoplist);
        typeList.performItemClick(null, rowOf(typeList, "Ordinary"), 0);
        answer(fare, types);
        ((EditText) fare.findViewById(R.id.textviewadultcount)).setText("2");
        AppHost.screen(fare, "get_fare");

        fare.findViewById(R.id.buttonGetfair).performClick();
        // The fare dialog shows the server's answer for these two stops, Ordinary and two adults,
        // as "54 Rs".
        assertEquals("54 Rs", shadowOf(dialogTitled(app.getString(R.string.dd_fare))).getMessage().toString());
    }

    @Test
    public void fareValidatorStopsAnEmptyStopAndTheServerMessageIsShown() throws Exception {
        Activity fare = AppHost.start(new Intent(app, GetFareActivity.class));
        fare.findViewById(R.id.buttonGetfair).performClick();
        // With no boarding stop, the toast and the field's error carry the same message and no
        // dialog opens.
        assertEquals(app.getString(R.string.boarding_err_msg), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.boarding_err_msg), ((TextView) fare.findViewById(R.id.textviewboarding)).getError().toString());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        ((TextView) fare.findViewById(R.id.textviewboarding)).setText("Kempegowda Bus Station");
        fare.findViewById(R.id.buttonGetfair).performClick();
        assertEquals(app.getString(R.string.destination_err_msg), ShadowToast.getTextOfLatestToast());

        ((TextView) fare.findViewById(R.id.textviewdestination)).setText("Marathahalli Bridge");
        fare.findViewById(R.id.buttonGetfair).performClick();
        // With both stops but no adult count, the message comes in a dialog titled with dd_sorry.
        assertEquals("Please enter the number of adults",
                shadowOf(dialogTitled(app.getString(R.string.dd_sorry))).getMessage().toString());
    }

    @Test
    public void favouritesListNewestFirstOpensAndDeletes() throws Exception {
        save("Ordinary", "", "500D", "Hebbal", "Central Silk Board", "07:30", "Morning", 0);
        // One favourite from DbHelper and one from MyDB.insertContact; the later one is listed
        // first.
        long bus = new MyDB(app).insertContact("1001", "335E", "KA01F2345", "MG Road", "Domlur");
        Activity list = favourites();
        ListView rows = list.findViewById(R.id.favoritelist);
        assertEquals(2, rows.getAdapter().getCount());
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("335E", text(first, R.id.favorite_buslist_busnumber));
        assertEquals("From : MG Road", text(first, R.id.favorite_from));
        assertEquals("To : Domlur", text(first, R.id.favorite_to));
        AppHost.screen(list, "favourites");

        rows.performItemClick(first, 0, 0);
        Intent open = started(TripPlanner_BusstopRoute.class);
        assertEquals("KA01F2345", open.getStringExtra("BUSSTOPSLIST"));
        assertEquals("FVAF", open.getStringExtra("FAVORITE"));
        // The ID extra is the row id from insertContact, which the route screen looks up in
        // getAllRowIds.
        assertEquals(String.valueOf(bus), open.getStringExtra("ID"));

        // The row's xxx view asks with the heading string; confirming deletes the row.
        first.findViewById(R.id.xxx).performClick();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.heading), shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the list reload after the delete.
        AppHost.idle(0);
        rows = list.findViewById(R.id.favoritelist);
        assertEquals(1, rows.getAdapter().getCount());
        // The remaining row's item is the route number string of the DbHelper favourite.
        assertEquals("500D", rows.getAdapter().getItem(0));
        assertEquals(1, new MyDB(app).getAllRowIds().size());
    }

    @Test
    public void addFavouritePicksEveryFieldAndListsIt() throws Exception {
        FragmentActivity list = (FragmentActivity) favourites();
        list.findViewById(R.id.favourite_add).performClick();
        AppHost.idle(0);
        assertNotNull(list.getSupportFragmentManager().findFragmentByTag("favourites_add_fragment"));
        choose(list, R.id.textviewbus_stop, "Kempegowda", "Kempegowda Bus Station");
        choose(list, R.id.textviewdestination, "Marathahalli", "Marathahalli Bridge");
        choose(list, R.id.textviewservicetype, null, "Ordinary");
        choose(list, R.id.enterroutebustextview, "335", "335E");
        setTime(list, R.id.textviewstarttime, 8, 30);
        setTime(list, R.id.textviewendtime, 9, 15);
        // The time picked as 8:30 is shown in 12-hour form but stored as "08:30", as checked
        // below.
        assertEquals("08:30 AM", text(list.getWindow().getDecorView(), R.id.textviewstarttime));
        ((EditText) list.findViewById(R.id.textviewcustomroute)).setText("Office");
        AppHost.screen(list, "add_favourite");
        list.findViewById(R.id.buttonAddtoFav).performClick();
        AppHost.idle(0);

        // A successful save swaps the add fragment back to the list fragment.
        assertNotNull(list.getSupportFragmentManager().findFragmentByTag("favourites_fragment"));
        ListView rows = list.findViewById(R.id.favoritelist);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("335E", text(row, R.id.favorite_buslist_busnumber));
        assertEquals("From : Kempegowda Bus Station", text(row, R.id.favorite_from));
        assertEquals("To : Marathahalli Bridge", text(row, R.id.favorite_to));
        HashMap<String, String> saved = new MyDB(app).getFavourites().get(0);
        assertEquals("08:30", saved.get("fromTime"));
        assertEquals("09:15", saved.get("toTime"));
        assertEquals("Ordinary", saved.get("busType"));
        assertEquals("Office", saved.get("customRoute"));
        rows.performItemClick(row, 0, 0);
        ListView stops = AppHost.start(started(TripPlanner_BusstopRoute.class)).findViewById(R.id.busstoproute_listview);
        // The opened favourite lists its route's stops from the server: nine for the route chosen
        // here.
        AppHost.waitFor("the stops of 335E", 30000, () -> stops.getAdapter() != null && stops.getAdapter().getCount() == 9);
    }

    @Test
    public void addFavouriteNamesTheFirstEmptyFieldAndRefusesAnEarlierEndTime() throws Exception {
        FragmentActivity list = (FragmentActivity) favourites();
        list.findViewById(R.id.favourite_add).performClick();
        AppHost.idle(0);
        list.findViewById(R.id.buttonAddtoFav).performClick();
        // An empty form names the boarding stop first.
        assertEquals(app.getString(R.string.bus_source_err_msg), ShadowToast.getTextOfLatestToast());
        ((TextView) list.findViewById(R.id.textviewbus_stop)).setText("MG Road");
        ((TextView) list.findViewById(R.id.textviewdestination)).setText("Domlur");
        list.findViewById(R.id.buttonAddtoFav).performClick();
        assertEquals(app.getString(R.string.enter_start_time), ShadowToast.getTextOfLatestToast());

        setTime(list, R.id.textviewstarttime, 18, 0);
        // An end time of 17:45 is set before the 18:00 start to be refused later.
        setTime(list, R.id.textviewendtime, 17, 45);
        ((TextView) list.findViewById(R.id.textviewservicetype)).setText("Ordinary");
        ((TextView) list.findViewById(R.id.enterroutebustextview)).setText("335E");
        list.findViewById(R.id.buttonAddtoFav).performClick();
        // The missing custom route is reported before the time order is checked.
        assertEquals(app.getString(R.string.enter_bus_route_name), ShadowToast.getTextOfLatestToast());
        ((EditText) list.findViewById(R.id.textviewcustomroute)).setText("Evening");
        list.findViewById(R.id.buttonAddtoFav).performClick();
        assertEquals("Please select different Endtime", ShadowToast.getTextOfLatestToast());
        assertNotNull(list.getSupportFragmentManager().findFragmentByTag("favourites_add_fragment"));
        // After the refusal the add form stays and nothing was stored.
        assertTrue(new MyDB(app).getAllRowIds().isEmpty());
    }

    @Test
    public void savedTimeTableAndTripFavouritesOpenTheirScreensAndBackReturnsToTheList() throws Exception {
        save("Ordinary", "1001", "335E", "Kempegowda Bus Station", "Whitefield TTMC", "08:00", "", 1);
        // Both trip rows share this key; the trip screen is expected to read its stages, fares and
        // the two buses from it.
        String key = "500D###1###3###12###08:00###335E###3###11###27###09:30";
        save("", "1011", "500D", "Hebbal", "MG Road", "08:00", key, 0);
        save("", "1001", "335E", "MG Road", "Marathahalli Bridge", "08:40", key, 0);
        Activity list = favourites();
        ListView rows = list.findViewById(R.id.favoritelist);

        // Newest first: row 0 is the last trip row saved, row 2 the oldest, the timetable row of
        // type 1.
        rows.performItemClick(null, 0, 0);
        Intent trip = started(TripPlannerActivity.class);
        HashMap<?, ?> stages = (HashMap<?, ?>) trip.getSerializableExtra("mapValue");
        assertEquals("3", stages.get("destination_stage"));
        assertEquals("27", stages.get("second_route_fair"));
        assertEquals("500D", ((HashMap<?, ?>) trip.getSerializableExtra("mapValue1")).get("busNo"));
        assertEquals("335E", ((HashMap<?, ?>) trip.getSerializableExtra("mapValue2")).get("busNo"));
        backToTheList(AppHost.start(trip), "trip_planner_bus_cut_route_view_favourite_fragment");

        rows.performItemClick(null, 2, 2);
        Intent timetable = started(TimeTableActivity.class);
        assertEquals("1001", ((HashMap<?, ?>) timetable.getSerializableExtra("mapValue")).get("busRouteId"));
        backToTheList(AppHost.start(timetable), "time_table_fragment5");
    }

    private static void backToTheList(Activity screen, String tag) {
        // The fragment tag shows which view the screen chose for the favourite.
        assertNotNull(((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag(tag));
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        // Going back finishes the screen and starts the favourites list again.
        started(FavouritesActivity.class);
    }

    @Test
    public void pickerListsFillFromTheServerOnceAndAreReadLocallyAfter() throws Exception {
        // Counts earlier requests for bus_routes.json in the test server's log, since other tests
        // may have made some.
        java.nio.file.Path log = Paths.get("target/server/server.log");
        long before = Files.readAllLines(log).stream().filter(l -> l.contains("bus_routes.json")).count();
        Intent pick = new Intent(app, ListItemsActivity.class).putExtra("list_activity_type", "fav_bus_route")
                .putExtra("list_activity_id_required", 1);
        AppHost.start(pick);
        // The first start fills route table 1 from the server.
        AppHost.waitFor("the route table", 30000, () -> new ModifyDBValues(app).readAutoCompleteFromDB(1, "").size() > 0);

        Activity again = AppHost.start(pick);
        ((EditText) again.findViewById(R.id.autoCompleteTextboxview)).setText("KIA");
        ListView list = again.findViewById(R.id.listItemsViews);
        assertEquals("KIA-9", list.getAdapter().getItem(0));
        assertEquals(1, list.getAdapter().getCount());
        // Waits 300 ms so that a late second request would reach the log; the count must grow by
        // one only.
        AppHost.idle(300);
        assertEquals(before + 1, Files.readAllLines(log).stream().filter(l -> l.contains("bus_routes.json")).count());
    }
}

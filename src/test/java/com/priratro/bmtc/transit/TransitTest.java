/*
 * Robolectric tests for transit routes, where no direct bus runs between two stops. changePoints
 * stores From and To in SessionManager, as the trip planner does, and opens the change-point
 * screen. openPoint taps a change point's row and waits for the bus counts of both legs. confirm
 * waits for an alert with a given message, presses its positive button and clears the alert
 * record, so each call sees only its own dialog. The tests also check the live-bus lists of both
 * legs, the history and favourite stores, and the no-route and no-live messages, including screens
 * destroyed before any answer comes.
 */
package com.priratro.bmtc.transit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.priratro.mybmtc.AppHost.next;
import static com.priratro.mybmtc.AppHost.text;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.priratro.bmtc.db.HistoryTripDB;
import com.priratro.bmtc.db.TripDB;
import com.priratro.bmtc.utility.SessionManager;
import com.priratro.mybmtc.AppHost;
import com.priratro.mybmtc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Transit routes: change points, bus counts per leg, live buses on both legs, errors. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TransitTest {

    /**
     * Set in setUp and used for strings, session storage, intents and the trip databases.
     */
    private android.app.Application app;

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    /** Picks a stop by name in the trip planner's stop picker, as a tap on From or To does. */
    private static void pick(Activity planner, int field, String typed) {
        // Tapping the field starts the stop picker, and that intent is kept as the request for the
        // result fed back below.
        planner.findViewById(field).performClick();
        Intent pick = next();
        Activity picker = AppHost.start(pick);
        ((EditText) picker.findViewById(R.id.selectname_busstops_edittext)).setText(typed);
        ListView names = picker.findViewById(R.id.selectname_busstops__listview);
        // Always taps row 0, so the typed text must put the wanted stop first.
        names.performItemClick(names.getAdapter().getView(0, null, names), 0, 0);
        // The picker's result intent is handed back to the planner by hand, because the planner's
        // result is delivered here and not by a real activity finishing.
        shadowOf(planner).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    /** The change-point screen for From / To as the trip planner leaves them in the session. */
    private Activity changePoints(String from, String to) {
        SessionManager session = new SessionManager(app);
        session.storeSourceId(from);
        session.storeDestinationId(to);
        // BUS_AVAILABILITY is "NO" in every intent this screen gets in these tests.
        return AppHost.start(new Intent(app, TransitRoute_srcdesbusstoplist.class).putExtra("BUS_AVAILABILITY", "NO"));
    }

    private static ListView waitForPoints(Activity points) throws Exception {
        ListView list = points.findViewById(R.id.list_spinner_transit);
        AppHost.waitFor("the change points", 30000, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // openPoint reads the list's child views and not its adapter items, so the rows must be
        // laid out as views before it looks at them.
        AppHost.frames(points, 50);
        return list;
    }

    /** Taps the change point's row and waits for the bus counts of its two legs. */
    private static View openPoint(Activity points, String name) throws Exception {
        ListView list = waitForPoints(points);
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            // The last row whose name matches wins; if none matches, row stays null and the click
            // below fails.
            if (name.equals(text(list.getChildAt(i), R.id.tripplanner_route_item))) row = list.getChildAt(i);
        }
        row.findViewById(R.id.rl_transitmainroute).performClick();
        View panel = row;
        // The progress bar turning GONE marks that both legs' counts have arrived.
        AppHost.waitFor("the bus counts", 30000, () -> panel.findViewById(R.id.progressb).getVisibility() == View.GONE);
        return row;
    }

    /** Waits for the dialog with this message and taps its positive button. */
    private static void confirm(String message) throws Exception {
        AppHost.waitFor("the dialog \"" + message + "\"", 30000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle(0);
        // Reset so that a later confirm cannot match this dialog, which is already answered.
        ShadowAlertDialog.reset();
    }

    @Test
    public void noDirectBusDialogListsTheChangePoints() throws Exception {
        AppHost.launch();
        Activity dashboard = AppHost.start(AppHost.nextStarted(30000));
        dashboard.findViewById(R.id.trip_image).performClick();
        Activity planner = AppHost.start(next());
        pick(planner, R.id.SourceTextview, "Electronic City");
        pick(planner, R.id.DestinationTextview, "Hebbal");
        planner.findViewById(R.id.tripplanner_route_btnroute).performClick();
        AppHost.start(next());
        confirm(app.getString(R.string.tr_nodirectroutefound));
        Intent transit = next();
        while (transit.getComponent() == null) transit = next();
        assertEquals(TransitRoute_srcdesbusstoplist.class.getName(), transit.getComponent().getClassName());
        HistoryTripDB history = new HistoryTripDB(app);
        history.deleteTrip("Electronic City", "Hebbal");
        Activity points = AppHost.start(transit);
        ListView list = waitForPoints(points);
        assertEquals(2, list.getAdapter().getCount());
        // The change points for Electronic City to Hebbal are Kempegowda Bus Station, then Central
        // Silk Board.
        assertEquals("Kempegowda Bus Station", list.getAdapter().getItem(0));
        assertEquals("Central Silk Board", list.getAdapter().getItem(1));
        assertEquals("From Electronic City To Hebbal", text(points.getWindow().getDecorView(), R.id.between_txt_src_des));
        assertEquals(1, history.getTrip("Electronic City", "Hebbal").getCount());
        AppHost.screen(points, "transit-change-points");

        // The star toggles the pair in TripDB: the first tap stores it and the second removes it.
        points.findViewById(R.id.trip_starimage).performClick();
        assertEquals(1, new TripDB(app).getTrip("Electronic City", "Hebbal").getCount());
        points.findViewById(R.id.trip_starimage).performClick();
        assertEquals(0, new TripDB(app).getTrip("Electronic City", "Hebbal").getCount());
        points.findViewById(R.id.refresh_image_route).performClick();
        TextView refreshed = points.findViewById(R.id.refreshtitle);
        // The refresh is done once the title starts with the tr_lastupdated string.
        AppHost.waitFor("the refresh time", 30000, () -> refreshed.getText().toString().startsWith(app.getString(R.string.tr_lastupdated)));
    }

    @Test
    public void changePointShowsTheBusesOfBothLegs() throws Exception {
        Activity points = changePoints("Corporation Circle", "Hebbal");
        View row = openPoint(points, "Kempegowda Bus Station");
        String first = text(row, R.id.abc), second = text(row, R.id.def);
        assertTrue(first, first.startsWith("From Corporation Circle To Kempegowda Bus Station"));
        // From Corporation Circle, the first leg has 3 buses and the second leg 1, so live status
        // is enabled.
        assertTrue(first, first.endsWith("Buses available : 3"));
        assertTrue(second, second.startsWith("From Kempegowda Bus Station To Hebbal"));
        assertTrue(second, second.endsWith("Buses available : 1"));
        assertTrue(row.findViewById(R.id.getlive_status).isEnabled());
        AppHost.screen(points, "transit-bus-counts");
    }

    @Test
    public void liveStatusListsTheBusesOfBothLegs() throws Exception {
        View button = openPoint(changePoints("Corporation Circle", "Hebbal"), "Kempegowda Bus Station").findViewById(R.id.getlive_status);
        button.performClick();
        Intent intent = next();
        assertEquals("Kempegowda Bus Station", intent.getStringExtra("TransitSourceBusStopName"));
        Activity buses = AppHost.start(intent);
        LinearLayout firstLeg = buses.findViewById(R.id.transit_linear_source);
        LinearLayout secondLeg = buses.findViewById(R.id.transit_linear_destination);
        AppHost.waitFor("the second leg", 30000, () -> secondLeg.getChildCount() > 0);
        // The first leg lists 3 buses; the soonest is route 356, vehicle KA01F9123, Ordinary
        // service.
        assertEquals(3, firstLeg.getChildCount());
        View soonest = firstLeg.getChildAt(0);
        assertEquals("356", text(soonest, R.id.transit_route_buslist_busnumber));
        assertEquals("KA01F9123", text(soonest, R.id.transit_vehicle_buslist_busnumber));
        assertEquals("Ordinary", text(soonest, R.id.transit_service_buslist_busnumber));
        assertTrue(text(soonest, R.id.transit_service_buslist_busdeparture).matches("\\d\\d:\\d\\d \\S+"));
        assertTrue(text(soonest, R.id.transit_service_buslist_busarrival).matches("\\d\\d:\\d\\d \\S+"));
        View change = secondLeg.getChildAt(0);
        assertEquals("KA57F2001", text(change, R.id.transit_vehicle_buslist_busnumber));
        // The second leg's bus shows l_atthestop in place of a departure time.
        assertEquals(app.getString(R.string.l_atthestop), text(change, R.id.transit_service_buslist_busdeparture));
        assertEquals("From Kempegowda Bus Station To Hebbal", text(buses.getWindow().getDecorView(), R.id.transit_destination_route_txtview));
        AppHost.screen(buses, "transit-live-buses");

        buses.findViewById(R.id.refresh_image_route).performClick();
        View second = buses.findViewById(R.id.transit_scroll_route_destinationlist);
        // The wait ends only when the title has moved off tr_refresh, the second list is visible
        // and it has rows again; the counts stay 3 and 1.
        AppHost.waitFor("the refreshed legs", 30000, () -> !app.getString(R.string.tr_refresh).equals(text(buses.getWindow().getDecorView(), R.id.refreshtitle))
                && second.getVisibility() == View.VISIBLE && secondLeg.getChildCount() > 0);
        assertEquals(3, firstLeg.getChildCount());
        assertEquals(1, secondLeg.getChildCount());

        // Via Marathahalli Bridge each leg's bus stands at its route's first stop, before the leg's start.
        openPoint(changePoints("Corporation Circle", "Hebbal"), "Marathahalli Bridge").findViewById(R.id.getlive_status).performClick();
        Activity via = AppHost.start(next());
        LinearLayout viaSecond = via.findViewById(R.id.transit_linear_destination);
        AppHost.waitFor("the second leg", 30000, () -> viaSecond.getChildCount() > 0);
        for (LinearLayout leg : new LinearLayout[] {via.findViewById(R.id.transit_linear_source), viaSecond}) {
            // In place of l_atthestop, each leg's first bus must show a time followed by a word.
            assertTrue(text(leg.getChildAt(0), R.id.transit_service_buslist_busdeparture).matches("\\d\\d:\\d\\d \\S+"));
        }
    }

    @Test
    public void noChangePointAndFailedRequestEndInTheNoRouteMessage() throws Exception {
        Activity none = changePoints("Yeshwanthpur TTMC", "Electronic City");
        // A pair with no change point and a pair with an unknown stop both end in
        // dd_nobusrunningbetweensrcdes, and the dialog's button finishes the screen.
        confirm(app.getString(R.string.dd_nobusrunningbetweensrcdes));
        assertTrue(none.isFinishing());
        Activity failed = changePoints("Nowhere", "Hebbal");
        confirm(app.getString(R.string.dd_nobusrunningbetweensrcdes));
        assertTrue(failed.isFinishing());
    }

    @Test
    public void screensClosedBeforeTheirAnswerShowNoDialog() throws Exception {
        SessionManager session = new SessionManager(app);
        session.storeSourceId("Yeshwanthpur TTMC");
        session.storeDestinationId("Electronic City");
        // Both screens are destroyed right after create, before any answer arrives.
        Robolectric.buildActivity(TransitRoute_srcdesbusstoplist.class, new Intent(app, TransitRoute_srcdesbusstoplist.class)
                .putExtra("BUS_AVAILABILITY", "NO")).create().destroy();
        Robolectric.buildActivity(TransitRoute_TripPlannerBusstopList.class, new Intent(app, TransitRoute_TripPlannerBusstopList.class)
                .putExtra("SourceBusStopName", "Yeshwanthpur TTMC").putExtra("TransitSourceBusStopName", "Electronic City")
                .putExtra("BUS_AVAILABILITY", "NO")).create().destroy();
        Dialog loading = ShadowDialog.getLatestDialog();
        AppHost.idle(2000);
        // After 2000 of idling, the latest dialog is still the same one, so neither destroyed
        // screen opened a dialog when its answer came.
        assertSame(loading, ShadowDialog.getLatestDialog());
    }

    @Test
    public void legWithoutBusesKeepsLiveStatusOffAndEndsInNoLiveInformation() throws Exception {
        View row = openPoint(changePoints("Electronic City", "Hebbal"), "Central Silk Board");
        // A leg with 0 buses leaves live status disabled.
        assertTrue(text(row, R.id.abc), text(row, R.id.abc).endsWith("Buses available : 0"));
        assertFalse(row.findViewById(R.id.getlive_status).isEnabled());
        // A leg with no buses, a pair with no change point and an unknown stop each end in
        // tr_nolive, and the screen finishes.
        for (String[] leg : new String[][] {{"Electronic City", "Central Silk Board"}, {"Yeshwanthpur TTMC", "Electronic City"}, {"Nowhere", "Hebbal"}}) {
            Activity buses = AppHost.start(new Intent(app, TransitRoute_TripPlannerBusstopList.class).putExtra("SourceBusStopName", leg[0])
                    .putExtra("TransitSourceBusStopName", leg[1]).putExtra("BUS_AVAILABILITY", "NO"));
            confirm(app.getString(R.string.tr_nolive));
            assertTrue(buses.isFinishing());
        }
    }
}

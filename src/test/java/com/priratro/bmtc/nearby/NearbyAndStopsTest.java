/*
 * Robolectric tests that drive the app from its launcher into the nearby-places map and the stop
 * screens: by name, near the device, a stop's live buses, and by route. Each helper clicks a view,
 * takes the started intent with next(), checks its target or extras, and starts it with
 * AppHost.start; results of list screens are handed back with receiveResult. The fields app and
 * nearBy are shared by the helpers, and nearBy is only set once nearBy() has run. Permissions and
 * device position are set through Robolectric shadows, so grantLocation() must come before a
 * screen checks permissions. Asynchronous answers are awaited with AppHost.waitFor, which takes a
 * label, a limit in milliseconds and a condition.
 */
package com.priratro.bmtc.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.priratro.mybmtc.AppHost.next;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.karumi.dexter.Dexter;
import com.priratro.bmtc.newtripplanner.New_TripPlanner_BusstopList;
import com.priratro.bmtc.selectstops.Map_SelectStopsActivity;
import com.priratro.bmtc.selectstops.Route_SelectStopsActivity;
import com.priratro.bmtc.selectstops.SelectStopsActivity;
import com.priratro.bmtc.selectstops.Select_NearBusStops;
import com.priratro.mybmtc.AppHost;
import com.priratro.mybmtc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/** Nearby places on a map, and stops: by name, near me, a stop's live buses, by route. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NearbyAndStopsTest {

    /**
     * Text the search field must show once the simulated fix at 12.9756, 77.6066 has been turned
     * into an address; one test also compares against it to confirm the marker has returned to the
     * device.
     */
    private static final String HERE_ADDRESS = "Mahatma Gandhi Road, Shivaji Nagar, Bengaluru, Karnataka 560001, India";
    /**
     * The Robolectric application, whose shadow holds the granted permissions and whose system
     * services the helpers use for location and connectivity.
     */
    private Application app;
    /**
     * Controller of the nearby screen; fragment(), map() and text() read through it, so they fail
     * with a NullPointerException unless nearBy() ran first.
     */
    private ActivityController<NearByActivity> nearBy;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, ahead of any screen the test launches.
        AppHost.startServer();
        app = RuntimeEnvironment.getApplication();
        // Dexter keeps its one request in a static field, which Robolectric carries between tests.
        Field dexter = Dexter.class.getDeclaredField("instance");
        // The field is read with getDeclaredField, so setAccessible is needed to write it; it is
        // static, hence the null target in set.
        dexter.setAccessible(true);
        dexter.set(null, null);
    }

    private void locate(double lat, double lng) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        // The fix is stamped with the current time so that it carries a real timestamp rather than
        // zero.
        here.setTime(System.currentTimeMillis());
        // The shadow LocationManager delivers this fix to registered listeners and keeps it as the
        // last known location.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    }

    private void grantLocation() {
        // Both levels are granted, so permission checks in the screens pass and no request prompt
        // appears.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Drawer row 4 of the dashboard. Dexter asks for the permissions only when they are missing. */
    private void nearBy() throws Exception {
        AppHost.launch();
        Activity dashboard = AppHost.start(AppHost.nextStarted(30000));
        ListView drawer = dashboard.findViewById(R.id.drawer_list);
        // getView builds row 4's view, and performItemClick with position 4 and id 4 fires the
        // drawer's item listener as a user tap would.
        drawer.performItemClick(drawer.getAdapter().getView(4, null, drawer), 4, 4);
        Intent open = next();
        assertEquals(NearByActivity.class.getName(), open.getComponent().getClassName());
        // setup() drives the activity through create, start and resume, so its fragments and map
        // exist once it returns.
        nearBy = Robolectric.buildActivity(NearByActivity.class, open).setup();
    }

    /** The map at the device's position, with its marker and address. */
    private GoogleMap here() throws Exception {
        // Permissions first, so nearBy() opens the screen without a prompt; the fix is simulated
        // only after the screen is up.
        grantLocation();
        nearBy();
        locate(12.9756, 77.6066);
        GoogleMap map = map();
        AppHost.waitFor("the You Are Here marker", 30000, () -> marker(map, "You Are Here") != null);
        return map;
    }

    private NearByFragment fragment() {
        // Returns null when no fragment carries that tag; the cast of null succeeds, and callers
        // then fail on first use.
        return (NearByFragment) nearBy.get().getSupportFragmentManager().findFragmentByTag("nearby_main_page_fragment");
    }

    private GoogleMap map() {
        // The map fragment is a child of the nearby fragment, so it is found through the child
        // manager, not the activity's.
        return ((SupportMapFragment) fragment().getChildFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    private static Marker marker(GoogleMap map, String title) {
        // Linear scan returning the first marker whose title equals title; a marker with a null
        // title never matches since equals is called on title.
        for (Marker m : map.getMarkers()) {
            if (title.equals(m.getTitle())) {
                return m;
            }
        }
        // Null rather than an exception, so the lookup can sit inside a waitFor condition that is
        // polled until the marker appears.
        return null;
    }

    private String text(int id) {
        return ((TextView) nearBy.get().findViewById(id)).getText().toString();
    }

    private void choosePlaceType(int row) throws Exception {
        nearBy.get().findViewById(R.id.nearBySearchType).performClick();
        Intent request = next();
        // The list screen serves several purposes, chosen by this extra; checking it confirms the
        // type list, not the place search, was opened.
        assertEquals("nearby_maptypes", request.getStringExtra("list_activity_type"));
        Activity types = AppHost.start(request);
        AbsListView list = types.findViewById(R.id.listItemsViews);
        // The click goes to the row's inner layout, not the list itself, so the row's own listener
        // sets the list screen's result.
        list.getAdapter().getView(row, null, list).findViewById(R.id.listMainLay).performClick();
        // Feeding the list screen's result intent back with RESULT_OK stands in for
        // onActivityResult; request must be the intent the nearby screen started.
        shadowOf(nearBy.get()).receiveResult(request, Activity.RESULT_OK, shadowOf(types).getResultIntent());
    }

    /** Searches a place (or taps the current-location row when typed is null) and hands it back. */
    private void searchLocation(String typed) throws Exception {
        nearBy.get().findViewById(R.id.searchLocation).performClick();
        Intent request = next();
        assertEquals("nearby_autocomplete", request.getStringExtra("list_activity_type"));
        Activity search = AppHost.start(request);
        if (typed == null) {
            // With no text typed, the row for the current place is tapped instead of a suggestion.
            search.findViewById(R.id.rl_textCurrentPlace).performClick();
        } else {
            ((EditText) search.findViewById(R.id.autoCompletePlace)).setText(typed);
            AbsListView list = search.findViewById(R.id.listItemsViews);
            // Suggestions arrive asynchronously after the text changes, so the first row is only
            // tapped once the adapter holds at least one.
            AppHost.waitFor("place suggestions", 30000, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
            list.getAdapter().getView(0, null, list).findViewById(R.id.listMainLay).performClick();
        }
        shadowOf(nearBy.get()).receiveResult(request, Activity.RESULT_OK, shadowOf(search).getResultIntent());
    }

    /** Launcher, the dashboard's near-buses tile, the trip planner's stops tab, the stops screen. */
    private Activity stops() throws Exception {
        AppHost.launch();
        // The dashboard's near-buses tile starts the trip planner.
        AppHost.start(AppHost.nextStarted(30000)).findViewById(R.id.near_image).performClick();
        Activity planner = AppHost.start(next());
        // Tapping the stops tab in the planner starts the stop-selection screen.
        planner.findViewById(R.id.tabsTitle_selectbusstop).performClick();
        Intent open = next();
        assertEquals(SelectStopsActivity.class.getName(), open.getComponent().getClassName());
        return AppHost.start(open);
    }

    /** The stop map of the first stop matching typed, picked by name. */
    private Intent stopByName(String typed, boolean offline) throws Exception {
        stops().findViewById(R.id.btn_selectstop).performClick();
        Activity byName = AppHost.start(next());
        if (offline) {
            // A null active network makes the device look offline, so the name filter below has to
            // work without any request.
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        }
        ((EditText) byName.findViewById(R.id.selectname_busstops_edittext)).setText(typed);
        AbsListView names = byName.findViewById(R.id.selectname_busstops__listview);
        // Exactly one stop must match typed; the single row is then tapped at position 0 with id
        // 0.
        assertEquals(1, names.getAdapter().getCount());
        names.performItemClick(names.getAdapter().getView(0, null, names), 0, 0);
        Intent map = next();
        assertEquals(Map_SelectStopsActivity.class.getName(), map.getComponent().getClassName());
        return map;
    }

    private static GoogleMap stopMap(Activity map) {
        // The stop map is a platform MapFragment found through getFragmentManager, unlike the
        // support map fragment of the nearby screen.
        return ((MapFragment) map.getFragmentManager().findFragmentById(R.id.mapfragment_selectstops_activity)).getMap();
    }

    /** Lets ms of the app's clock pass; true, so that it can start a condition. */
    private static boolean later(long ms) {
        // idleFor moves the paused main looper's clock forward and runs every task that falls due
        // in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        // Returning true lets a condition written as later(100) && check advance the clock on
        // every poll before checking.
        return true;
    }

    private static AlertDialog dialogTitled(String title) throws Exception {
        AppHost.waitFor("the dialog " + title, 30000, () -> {
            AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            // Only the latest dialog is examined: it must be showing and carry exactly this title,
            // so an older dialog beneath it is never found.
            return d != null && d.isShowing() && title.equals(shadowOf(d).getTitle().toString());
        });
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void drawerRowFourOpensTheMapAtTheDeviceWithItsAddress() throws Exception {
        GoogleMap map = here();
        // Latitude of the marker within 1e-9 of the simulated fix, proving the marker uses the
        // device position.
        assertEquals(12.9756, marker(map, "You Are Here").getPosition().latitude, 1e-9);
        assertEquals(R.drawable.orange_marker, marker(map, "You Are Here").getIcon().getResourceId());
        assertEquals(HERE_ADDRESS, text(R.id.searchLocation));
        AppHost.screen(nearBy.get(), "nearby_here");
    }

    @Test
    public void locationGrantedAtTheMapsPromptPutsTheMarkerAtTheDevice() throws Exception {
        nearBy();
        // Permissions were not granted, so opening the screen started a permission request
        // activity.
        Activity prompt = AppHost.start(next());
        ShadowActivity.PermissionsRequest asked = shadowOf(prompt).getLastRequestedPermission();
        grantLocation();
        // new int[n] is filled with zeros and PERMISSION_GRANTED is 0, so every requested
        // permission is reported granted.
        prompt.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        // A fix differing from here()'s, so the marker's latitude shows it came from this fix.
        locate(12.9722, 77.6045);
        GoogleMap map = map();
        AppHost.waitFor("the You Are Here marker", 30000, () -> marker(map, "You Are Here") != null);
        assertEquals(12.9722, marker(map, "You Are Here").getPosition().latitude, 1e-9);
    }

    @Test
    public void aPlaceTypePinsEveryPageAndASearchedPlaceOrCurrentMovesTheMarker() throws Exception {
        GoogleMap map = here();
        choosePlaceType(0);
        // Four markers: the device marker plus three ATM pins gathered over two result pages.
        AppHost.waitFor("the pins of both pages", 30000, () -> map.getMarkers().size() == 4);
        assertEquals("ATM", text(R.id.nearBySearchType));
        for (String atm : new String[] {"HDFC ATM Church Street", "SBI ATM Brigade Road", "Canara Bank ATM Residency Road"}) {
            assertEquals(R.drawable.blue_marker, marker(map, atm).getIcon().getResourceId());
        }
        AppHost.screen(nearBy.get(), "nearby_atms");

        searchLocation("Cubbon");
        AppHost.waitFor("the marker at Cubbon Park", 30000, () -> "Cubbon Park".equals(text(R.id.searchLocation)));
        // A searched place clears the type's pins, leaving the single device marker moved to the
        // place, and empties the type field.
        assertEquals(1, map.getMarkers().size());
        assertEquals(12.9763, marker(map, "You Are Here").getPosition().latitude, 1e-9);
        assertEquals("", text(R.id.nearBySearchType));

        searchLocation(null);
        // After the current-place row is chosen, the screen is paused and resumed before waiting
        // for the device's address.
        nearBy.pause().resume();
        AppHost.waitFor("the marker back at the device", 30000, () -> HERE_ADDRESS.equals(text(R.id.searchLocation)));
        assertEquals(12.9756, marker(map, "You Are Here").getPosition().latitude, 1e-9);
    }

    @Test
    public void tappingAPinShowsItsPhotoAndRouteInAPanelThatOpensAndCloses() throws Exception {
        GoogleMap map = here();
        // Row 3 of the type list, whose results include the hospital pin awaited below.
        choosePlaceType(3);
        AppHost.waitFor("the hospital pin", 30000, () -> marker(map, "Hosmat Hospital") != null);
        map.getOnMarkerClickListener().onMarkerClick(marker(map, "Hosmat Hospital"));
        AppHost.waitFor("the route", 30000, () -> map.getPolylines().size() == 1);
        // Tapping a pin draws a single route polyline, here of four points.
        assertEquals(4, map.getPolylines().get(0).getPoints().size());
        assertEquals("Distance:1.7 km", text(R.id.textDistance));
        assertEquals("20 mins Walk", text(R.id.textWalkingTime));
        assertTrue(text(R.id.textDesitnation).startsWith(" Magrath Road\n Ashok Nagar"));
        NetworkImageView photo = nearBy.get().findViewById(R.id.imageDestinationPlace);
        // Volley's image loader hands its answers over 100 ms later, on the app's clock
        AppHost.waitFor("the photo", 30000, () -> later(100) && photo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == photo.getWidth());
        View panel = nearBy.get().findViewById(R.id.bottomLayout);
        assertEquals(View.VISIBLE, panel.getVisibility());
        AppHost.screen(nearBy.get(), "nearby_route");
        // Tapping the distance row toggles the panel: GONE with the open label, then VISIBLE again
        // on a second tap.
        nearBy.get().findViewById(R.id.linearDistanceLayout).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(app.getString(R.string.nearby_open), text(R.id.textCloseDistance));
        nearBy.get().findViewById(R.id.linearDistanceLayout).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());

        // The first back press only clears the route, keeping the pins and the screen; the second
        // one finishes the activity.
        nearBy.get().onBackPressed();
        assertFalse(nearBy.get().isFinishing());
        assertEquals(0, map.getPolylines().size());
        assertNotNull(marker(map, "Hosmat Hospital"));
        nearBy.get().onBackPressed();
        assertTrue(nearBy.get().isFinishing());
    }

    @Test
    public void stopsTabFiltersStopNamesWithoutNetworkAndOpensTheStopMap() throws Exception {
        Intent map = stopByName("silk", true);
        // Stop id and coordinates travel as strings, the coordinates with five decimals.
        assertEquals("109", map.getStringExtra("BUSSTOPID"));
        assertEquals("12.91770", map.getStringExtra("BUSSTOPLATITUDE"));
        assertEquals("77.62380", map.getStringExtra("BUSSTOPLONGITUDE"));
    }

    @Test
    public void stopsNearMeListTheirDistanceAndOpenTheStopMap() throws Exception {
        grantLocation();
        locate(12.9756, 77.6066);
        stops().findViewById(R.id.btn_stopsnearme).performClick();
        Activity near = AppHost.start(next());
        AbsListView list = near.findViewById(R.id.nearbusstops_listview);
        AppHost.waitFor("the stops near me", 30000, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("MG Road", AppHost.text(first, R.id.source_txtbusstop1));
        // Distance of the nearest stop, about 0.02 km from the simulated fix, formatted with two
        // decimals and Km.
        assertEquals("0.02 Km", AppHost.text(first, R.id.source_txtbusstop2));
        AppHost.screen(near, "stops_near_me");
        list.performItemClick(first, 0, 0);
        Intent map = next();
        assertEquals(Map_SelectStopsActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("122", map.getStringExtra("BUSSTOPID"));
        assertEquals("12.97550", map.getStringExtra("BUSSTOPLATITUDE"));

        // Asked for the permissions, the user allows approximate location only: that is enough.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity asked = AppHost.start(new Intent(app, Select_NearBusStops.class));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // The result reports fine denied and coarse granted, for the code of the request the
        // screen made.
        asked.onRequestPermissionsResult(shadowOf(asked).getLastRequestedPermission().requestCode, new String[] {
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        AbsListView approximate = asked.findViewById(R.id.nearbusstops_listview);
        AppHost.waitFor("the stops near me", 30000, () -> approximate.getAdapter() != null && approximate.getAdapter().getCount() > 0);
    }

    @Test
    public void stopMapShowsLiveBusesWithEtasRefreshesAndListsTheirRoutes() throws Exception {
        grantLocation();
        Activity stop = AppHost.start(stopByName("mg road", false));
        GoogleMap map = stopMap(stop);
        // the stop's pin, one marker per bus, and a second one for the first bus
        AppHost.waitFor("the buses", 30000, () -> map.getMarkers().size() == 7);
        assertEquals(R.drawable.pin_icon, map.getMarkers().get(0).getIcon().getResourceId());
        // Indices follow the order in which markers were added: index 2 is the first bus, index 4
        // another bus to tap.
        Marker first = map.getMarkers().get(2), tapped = map.getMarkers().get(4);
        assertEquals("335EUP", first.getTitle());
        // The first bus's info window opens on its own once its ETA snippet is set.
        AppHost.waitFor("the first bus's ETA", 30000, () -> first.getSnippet() != null && first.isInfoWindowShown());
        assertTrue(first.getSnippet().startsWith(app.getString(R.string.t_eta)));
        map.getOnMarkerClickListener().onMarkerClick(tapped);
        AppHost.waitFor("the tapped bus's ETA", 30000, () -> tapped.getSnippet() != null);
        AppHost.screen(stop, "stop_map");

        stop.findViewById(R.id.refresh_image_route).performClick();
        // After refresh the title shows a clock time such as 09:45 AM, and the marker count stays
        // at seven.
        AppHost.waitFor("the refresh time", 30000, () -> ((TextView) stop.findViewById(R.id.refreshtitle)).getText().toString().matches("\\d\\d:\\d\\d [AaPp][Mm]"));
        assertEquals(7, map.getMarkers().size());

        stop.findViewById(R.id.map_gotobusroute).performClick();
        Intent routes = next();
        assertEquals(Route_SelectStopsActivity.class.getName(), routes.getComponent().getClassName());
        // The stop's route list is passed to the route screen as a string array extra of five
        // entries.
        assertEquals(5, routes.getStringArrayListExtra("ROUTEARRAYLIST").size());
        Activity byRoute = AppHost.start(routes);
        ((EditText) byRoute.findViewById(R.id.selectroute_busnumber_edittext)).setText("v-");
        AbsListView grid = byRoute.findViewById(R.id.selectroute_routes_listview);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent overview = next();
        assertEquals(New_TripPlanner_BusstopList.class.getName(), overview.getComponent().getClassName());
        assertEquals("V-335E", overview.getStringExtra("BUSESLIST"));
        assertEquals("UP", overview.getStringExtra("BUSDIRECTION"));
        Activity route = AppHost.start(overview);
        // Three idle seconds with the route screen still open show that it loaded without
        // finishing.
        AppHost.idle(3000);
        assertFalse(route.isFinishing());
    }

    @Test
    public void withoutLocationTheSettingsDialogAndTheFallbackPoint() throws Exception {
        nearBy();
        // With no permissions granted, Dexter starts its own activity to ask for them.
        Activity dexter = AppHost.start(AppHost.nextStarted(5000));
        assertEquals("com.karumi.dexter.DexterActivity", dexter.getClass().getName());
        int code = shadowOf(dexter).getLastRequestedPermission().requestCode;
        dexter.onRequestPermissionsResult(code, new String[] {Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION}, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        dialogTitled("Need Permissions").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, AppHost.nextStarted(5000).getAction());
        // no fix within the ten seconds the screen waits: the code's own point, near Lalbagh
        AppHost.waitFor("the fallback address", 20000, () -> text(R.id.searchLocation).startsWith("Mavalli"));

        grantLocation();
        AppHost.start(new Intent(app, Select_NearBusStops.class));
        // With permissions now granted but no fix simulated, the stops-near-me screen shows the
        // enable-location dialog.
        dialogTitled(app.getString(R.string.enable_location_services));
    }

    @Test
    public void noPlacesFoundAndNoBusAtTheStop() throws Exception {
        GoogleMap map = here();
        choosePlaceType(7);
        AppHost.waitFor("the no-category toast", 30000, () -> app.getString(R.string.dd_nocategoryfound).equals(ShadowToast.getTextOfLatestToast()));
        // Row 7 finds nothing: a toast appears and only the device marker remains.
        assertEquals(1, map.getMarkers().size());

        // The stop map is opened directly with a stop id and coordinates for which no bus is
        // found.
        Activity stop = AppHost.start(new Intent(app, Map_SelectStopsActivity.class).putExtra("BUSSTOPID", "126")
                .putExtra("BUSSTOPLATITUDE", "13.02370").putExtra("BUSSTOPLONGITUDE", "77.55000"));
        // The dialog title is the no-route string followed by a space and an exclamation mark.
        AlertDialog none = dialogTitled(app.getString(R.string.dd_noroutefound) + " !");
        assertEquals(app.getString(R.string.dd_checkroutenum), shadowOf(none).getMessage().toString());
        stop.findViewById(R.id.map_gotobusroute).performClick();
        Activity byRoute = AppHost.start(next());
        ((EditText) byRoute.findViewById(R.id.selectroute_busnumber_edittext)).setText("5");
        // Filtering by 5 leaves no route for this stop.
        assertEquals(0, ((AbsListView) byRoute.findViewById(R.id.selectroute_routes_listview)).getAdapter().getCount());
        none.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog's positive button closes the stop map.
        AppHost.waitFor("the stop map to close", 5000, stop::isFinishing);
    }
}

/*
 * onCreate sets up the header and its title, then asks the map fragment for the map, so nothing is
 * drawn until onMapReady hands the map to drawMap. drawMap reads the intent lists and the
 * session's boarding stop, builds one marker title per latitude entry, and passes positions and
 * titles to addBusMarkers, which returns the first bus it drew as a fallback camera target. The
 * static helpers valueAt and toLatLng turn missing or unreadable entries into null instead of
 * throwing. As a result, one bad entry costs only its own marker or title. Subclasses reuse
 * manager, the title view, these helpers and MAP_ZOOM.
 */
package com.priratro.bmtc.tripplanner;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.priratro.bmtc.utility.SessionManager;
import com.priratro.bmtc.utility.TransUtility;
import com.priratro.mybmtc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Map of the live buses found by TripPlanner_BusstopList. The intent carries parallel lists, one
 * entry per vehicle: BUSLATITUDE, BUSLONGITUDE, BUSNUMBERSLIST (vehicle numbers), ETALIST (seconds
 * to the boarding stop) and ORDERLIST (route order; 1 means the bus is at the stop). Each bus gets
 * a bus marker titled with its number and ETA (its number alone where the lists give no ETA); the
 * boarding stop held in the session gets a pin, and the camera starts there (or on the first bus
 * when no stop is known).
 *
 * Map_New_TripPlanner_BusstopList reuses this screen for a route's path by overriding
 * getMapTitle and drawMap.
 */
public class Map_TripPlanner_BusstopList extends FragmentActivity implements OnMapReadyCallback {

    protected static final float MAP_ZOOM = 13;

    /**
     * Created in onCreate before getMapAsync, so it is ready by the time drawMap reads the source
     * stop.
     */
    protected SessionManager manager;
    protected TextView map_busstoplist_title;
    private RelativeLayout relative_header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android refuses window features requested after the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.map_tripplanner_busstoplist);
        TransUtility.sendTracking(this, getClass().getSimpleName());
        manager = new SessionManager(this);

        map_busstoplist_title = (TextView) findViewById(R.id.map_busstoplist_title);
        relative_header = (RelativeLayout) findViewById(R.id.relative_header);
        relative_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Calls the overridable getMapTitle, so a subclass title shows here; it runs before the
        // map exists and cannot depend on it.
        map_busstoplist_title.setText(getMapTitle());

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_busstoplist);
        // Without the fragment the screen shows only its header and never draws.
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        } else {
            Utility.printLog(getClass().getSimpleName() + " no map fragment in the layout");
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // A bad entry in the extras must not close the screen; what was drawn so far stays.
        try {
            drawMap(googleMap);
        } catch (Exception e) {
            Utility.printLog(getClass().getSimpleName() + " drawMap error " + e.getMessage());
        }
    }

    /**
     * The header line above the map.
     */
    protected String getMapTitle() {
        return getResources().getString(R.string.tr_busesavailable);
    }

    /**
     * Draws the boarding stop and the buses, then moves the camera.
     */
    protected void drawMap(GoogleMap map) {
        ArrayList<String> latitudes = getIntent().getStringArrayListExtra("BUSLATITUDE");
        ArrayList<String> longitudes = getIntent().getStringArrayListExtra("BUSLONGITUDE");
        ArrayList<String> numbers = getIntent().getStringArrayListExtra("BUSNUMBERSLIST");
        ArrayList<String> etas = getIntent().getStringArrayListExtra("ETALIST");
        ArrayList<String> orders = getIntent().getStringArrayListExtra("ORDERLIST");

        // Null when the session has no readable source coordinates; then no pin is added and the
        // camera falls back to the first bus.
        LatLng focus = toLatLng(manager.getSourceLatitude(), manager.getSourceLongitude());
        if (focus != null) {
            map.addMarker(new MarkerOptions().position(focus)
                    .title(manager.getSourceId())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_icon)));
        }

        // One title per latitude entry, so titles line up by index with the positions that
        // addBusMarkers reads, even when a bus has no number or ETA.
        ArrayList<String> titles = new ArrayList<String>();
        if (latitudes != null) {
            for (int i = 0; i < latitudes.size(); i++) {
                String number = valueAt(numbers, i);
                String eta = etaText(valueAt(etas, i), valueAt(orders, i));
                // Number 7 with 600 seconds gives "7 - " followed by the ETA text ending in "10
                // mins"; with no ETA the title is the number alone, possibly null; with no number
                // it is the ETA text alone.
                titles.add(eta == null ? number : (number == null ? "" : number + " - ") + eta);
            }
        }
        LatLng firstBus = addBusMarkers(map, latitudes, longitudes, titles);
        if (focus == null) {
            focus = firstBus;
        }
        if (focus != null) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(focus, MAP_ZOOM));
        }
    }

    /**
     * Adds one bus marker per position that parses; the lists are read in parallel. Returns the
     * first bus drawn, or null when none could be drawn.
     */
    protected LatLng addBusMarkers(GoogleMap map, List<String> latitudes, List<String> longitudes, List<String> titles) {
        LatLng first = null;
        // Titles may be null or shorter than the positions; valueAt then gives null and that
        // marker has no title.
        if (latitudes == null || longitudes == null) {
            return null;
        }
        // Bounded by the shorter position list, so a latitude without a matching longitude is
        // ignored.
        for (int i = 0; i < latitudes.size() && i < longitudes.size(); i++) {
            LatLng bus = toLatLng(latitudes.get(i), longitudes.get(i));
            if (bus == null) {
                Utility.printLog(getClass().getSimpleName() + " skipped bus " + i + " : " + latitudes.get(i) + "," + longitudes.get(i));
                continue;
            }
            map.addMarker(new MarkerOptions().position(bus)
                    .title(valueAt(titles, i))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.bus_icon)));
            if (first == null) {
                first = bus;
            }
        }
        return first;
    }

    /**
     * The ETA as the trip lists show it: at the stop for route order 1, hours and minutes above
     * 120 seconds, near the stop otherwise; null when the list gave this bus no ETA.
     */
    protected String etaText(String etaSeconds, String order) {
        String label = getResources().getString(R.string.t_eta) + " : ";
        // Order is trimmed and checked first, so " 1 " means at the stop even when the ETA is
        // missing or large.
        if ("1".equals(order == null ? null : order.trim())) {
            return label + getResources().getString(R.string.l_atthestop);
        }
        if (etaSeconds == null) {
            return null;
        }
        int eta = 0;
        try {
            eta = Integer.parseInt(etaSeconds.trim());
        } catch (Exception e) {
            // An unreadable ETA counts as near the stop, as in the list.
        }
        if (eta > 120) {
            // 3725 seconds gives minutes (3725/60)%60 = 2 and hours 1, shown as "1 hrs 2 mins";
            // 600 gives "10 mins"; 120 or less, including the 0 left by a parse failure, gives the
            // near-stop text.
            int minutes = (eta / 60) % 60;
            int hours = eta / 3600;
            return hours > 0 ? label + hours + " hrs " + minutes + " mins" : label + minutes + " mins";
        }
        return label + getResources().getString(R.string.near_stop);
    }

    /**
     * Null for a null list or a position past its end, which lets the parallel lists differ in
     * length.
     */
    protected static String valueAt(List<String> list, int position) {
        return list != null && position < list.size() ? list.get(position) : null;
    }

    /**
     * A position from separate latitude and longitude strings, or null when either is missing or
     * not a number.
     */
    protected static LatLng toLatLng(String latitude, String longitude) {
        // A null string fails on trim and lands in the catch, like text Double cannot parse.
        try {
            return new LatLng(Double.parseDouble(latitude.trim()), Double.parseDouble(longitude.trim()));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A position from a "lat,lng" string, or null when it does not read as one.
     */
    protected static LatLng toLatLng(String latLng) {
        if (latLng == null) {
            return null;
        }
        // "12.97,77.59" splits into two parts; an extra comma gives three and null, and "12.97,"
        // gives one because split drops trailing empty parts.
        String[] parts = latLng.split(",");
        return parts.length == 2 ? toLatLng(parts[0], parts[1]) : null;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}

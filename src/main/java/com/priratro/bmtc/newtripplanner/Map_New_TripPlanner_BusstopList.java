/*
 * Fills in the two hooks of the trip planner's bus map, the title and the drawing, from intent
 * extras. drawMap gathers the path points into one list in stop order and draws them as a single
 * line. It then adds the start and end markers, passes the bus lists to the inherited
 * addBusMarkers, and centres the camera. Every extra may be missing, and each drawing step is
 * skipped on its own when its data is absent.
 */
package com.priratro.bmtc.newtripplanner;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.priratro.bmtc.tripplanner.Map_TripPlanner_BusstopList;
import com.priratro.bmtc.tripplanner.Utility;
import com.priratro.bmtc.utility.TransUtility;
import com.priratro.mybmtc.R;

import java.util.ArrayList;

/**
 * Map of one route in one direction with its buses, opened by "show buses" on
 * New_TripPlanner_BusstopList. It draws the route path from DecodedPath (one "path" value per stop
 * of the route-map answer: an encoded polyline, or a plain "lat,lng" point), the first stop
 * (STARTBUSSTOPNAME at STARTBUSSTOPLATLNG, pin) and the last stop (ENDTBUSSTOPNAME at
 * ENDBUSSTOPLATLNG, flag), and a bus marker per LAT/LOG entry titled with BUSSTOPLISTNUMBERS. The
 * header shows BUSROUTENUMBER (or ROUTENO) and DIRECTION. BUSSTOPLISTID (the route ids of the
 * buses) is not needed for drawing.
 *
 * The screen, its layout and the bus markers are those of the trip planner's bus map
 * (Map_TripPlanner_BusstopList); only the title and the drawing differ.
 */
public class Map_New_TripPlanner_BusstopList extends Map_TripPlanner_BusstopList {

    /**
     * Width of the route polyline in screen pixels.
     */
    private static final float POLY_LINE_WIDTH = 8;

    @Override
    protected String getMapTitle() {
        // BUSROUTENUMBER wins over ROUTENO when both are present.
        String route = getIntent().getStringExtra("BUSROUTENUMBER");
        if (route == null) {
            route = getIntent().getStringExtra("ROUTENO");
        }
        String direction = getIntent().getStringExtra("DIRECTION");
        // Example: route "500D" with direction "UP" gives "500D (UP)". With no direction it gives
        // only "500D", and with neither extra the title is empty.
        return (route == null ? "" : route) + (direction == null ? "" : " (" + direction + ")");
    }

    @Override
    protected void drawMap(GoogleMap map) {
        ArrayList<LatLng> points = new ArrayList<LatLng>();
        ArrayList<String> paths = getIntent().getStringArrayListExtra("DecodedPath");
        if (paths != null) {
            // Points are appended in list order, so the line runs from stop to stop in the order
            // the extra holds them.
            for (String path : paths) {
                addPathPoints(points, path);
            }
        }
        Utility.printLog("Map_New_TripPlanner_BusstopList path points : " + points.size());
        // A single point cannot form a line, so the polyline needs at least two points.
        if (points.size() > 1) {
            PolylineOptions lineOptions = new PolylineOptions();
            lineOptions.addAll(points);
            lineOptions.width(POLY_LINE_WIDTH);
            lineOptions.color(getResources().getColor(R.color.trip_bg));
            lineOptions.visible(true);
            map.addPolyline(lineOptions);
        }

        // toLatLng is inherited; a null result skips the marker.
        LatLng start = toLatLng(getIntent().getStringExtra("STARTBUSSTOPLATLNG"));
        if (start != null) {
            map.addMarker(new MarkerOptions().position(start)
                    .title(getIntent().getStringExtra("STARTBUSSTOPNAME"))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_icon)));
        }
        LatLng end = toLatLng(getIntent().getStringExtra("ENDBUSSTOPLATLNG"));
        if (end != null) {
            map.addMarker(new MarkerOptions().position(end)
                    // The caller spells this key ENDT...
                    .title(getIntent().getStringExtra("ENDTBUSSTOPNAME"))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.flag_icon)));
        }

        // addBusMarkers is inherited; the first bus position it returns is used only as the last
        // camera fallback.
        LatLng firstBus = addBusMarkers(map,
                getIntent().getStringArrayListExtra("LAT"),
                getIntent().getStringArrayListExtra("LOG"),
                getIntent().getStringArrayListExtra("BUSSTOPLISTNUMBERS"));

        // Camera priority is the start stop, then the first path point, then the first bus. With
        // none of them, the camera stays where the map put it.
        LatLng focus = start != null ? start : (points.size() > 0 ? points.get(0) : firstBus);
        if (focus != null) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(focus, MAP_ZOOM));
        }
    }

    /**
     * Adds the points of one "path" value: a "lat,lng" pair is one point, anything else is read
     * as an encoded polyline. An empty or unreadable value adds nothing.
     */
    private void addPathPoints(ArrayList<LatLng> points, String path) {
        // The literal text "null" counts as empty, as do blank values.
        if (path == null || path.trim().isEmpty() || "null".equalsIgnoreCase(path.trim())) {
            return;
        }
        // Tried first, so that a plain "lat,lng" pair is never fed to the polyline decoder.
        LatLng point = toLatLng(path);
        if (point != null) {
            points.add(point);
            return;
        }
        // A decode failure is logged and swallowed, so one bad value drops only its own points and
        // the rest of the route is still drawn.
        try {
            points.addAll(TransUtility.decodePoly(path));
        } catch (Exception e) {
            Utility.printLog("Map_New_TripPlanner_BusstopList unreadable path : " + e.getMessage());
        }
    }
}

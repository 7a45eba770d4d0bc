// Stand-in for a Google Maps polyline. remove marks it removed, and its map then stops listing it.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final List<LatLng> points;
    private boolean removed;

    /** Stand-in only: GoogleMap.addPolyline makes polylines through this. */
    public Polyline(PolylineOptions options) {
        points = new ArrayList<LatLng>(options.getPoints());
    }

    public void remove() {
        removed = true;
    }

    /** Stand-in only. */
    public boolean isRemoved() {
        return removed;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<LatLng>(points);
    }
}

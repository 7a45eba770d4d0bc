/*
 * Gson model of a result's coordinates; either getter returns 0.0 when the reply left out that
 * key.
 */
package com.priratro.bmtc.tripplanner;

/**
 * The "location" object inside "geometry" of a Google Geocoding / Places result, read by Gson.
 * The field names must match the keys "lat" and "lng".
 */
public class GoogleAPIResponseList_GEOMETRYLOCATION {

    double lat;
    double lng;

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}

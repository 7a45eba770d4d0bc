/*
 * Gson model of one geocoding result; getGeometry returns the parsed geometry object, or null when
 * the reply had no such key.
 */
package com.priratro.bmtc.tripplanner;

/**
 * One entry of the "results" array of a Google Geocoding / Places reply, read by Gson. Only
 * "geometry" is mapped; the field name must match that key.
 */
public class GoogleAPIResponseList {

    /**
     * Null until the parser fills it.
     */
    GoogleAPIResponseList_GEOMETRY geometry;

    public GoogleAPIResponseList_GEOMETRY getGeometry() {
        return geometry;
    }
}

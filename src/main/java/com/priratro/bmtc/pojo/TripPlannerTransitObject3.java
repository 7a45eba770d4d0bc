/*
 * A stop within a transit leg: its position in the route, its name, its coordinates kept as
 * strings and a journey time, with toString emitting a JSON-style object.
 */
package com.priratro.bmtc.pojo;

public class TripPlannerTransitObject3 {
    private int transitRouteOrder;
    private String transitStopName;
    private String transitLat;
    private String transitLng;
    /**
     * A long whose unit is not fixed here; TripPlannerTransitObject2 keeps a separate
     * travelDuration that is not computed from it.
     */
    private long journeyTime;

    public int getTransitRouteOrder() {
        return transitRouteOrder;
    }

    public void setTransitRouteOrder(int transitRouteOrder) {
        this.transitRouteOrder = transitRouteOrder;
    }

    public String getTransitStopName() {
        return transitStopName;
    }

    public void setTransitStopName(String transitStopName) {
        this.transitStopName = transitStopName;
    }

    public String getTransitLat() {
        return transitLat;
    }

    public void setTransitLat(String transitLat) {
        this.transitLat = transitLat;
    }

    public String getTransitLng() {
        return transitLng;
    }

    public void setTransitLng(String transitLng) {
        this.transitLng = transitLng;
    }

    public long getJourneyTime() {
        return journeyTime;
    }

    public void setJourneyTime(long journeyTime) {
        this.journeyTime = journeyTime;
    }

    @Override
    public String toString() {
        // Numbers go out unquoted and strings quoted, so coordinates appear as text. Order 2 at
        // 12.97, 77.59 prints "transitRouteOrder":2 and later
        // "transitLat":"12.97","transitLng":"77.59".
        return "{" +
                "\"transitRouteOrder\":" + transitRouteOrder +
                ",\"transitStopName\":\"" + transitStopName + '\"' +
                ",\"transitLat\":\"" + transitLat + '\"' +
                ",\"transitLng\":\"" + transitLng + '\"' +
                ",\"journeyTime\":" + journeyTime +
                '}';
    }
}

/*
 * Route details for one transit leg: id, route number, direction, a fare, and distance and
 * duration each held twice, once as a number and once as a separate display string. Each number
 * and its string have separate setters and neither is derived from the other, so a caller that
 * updates one must update the other to keep them in step. toString renders the fields as a
 * JSON-style object.
 */
package com.priratro.bmtc.pojo;

public class TripPlannerTransitObject4 {
    private long routeId;
    private String routeNo;
    private String routeDirection;
    private double routeDistance;
    private String routeDistanceValue;
    /**
     * Stored as an int, while TripPlannerTransitObject2 keeps its duration as a long.
     */
    private int routeDuration;
    private String routeDurationValue;
    private double routeFare;

   public long getRouteId() {
        return routeId;
    }

    public void setRouteId(long routeId) {
        this.routeId = routeId;
    }

    public String getRouteNo() {
        return routeNo;
    }

    public void setRouteNo(String routeNo) {
        this.routeNo = routeNo;
    }

    public double getRouteDistance() {
        return routeDistance;
    }

    public void setRouteDistance(double routeDistance) {
        this.routeDistance = routeDistance;
    }

    public String getRouteDistanceValue() {
        return routeDistanceValue;
    }

    public void setRouteDistanceValue(String routeDistanceValue) {
        this.routeDistanceValue = routeDistanceValue;
    }

    public int getRouteDuration() {
        return routeDuration;
    }

    public void setRouteDuration(int routeDuration) {
        this.routeDuration = routeDuration;
    }

    public double getRouteFare() {
        return routeFare;
    }

    public void setRouteFare(double routeFare) {
        this.routeFare = routeFare;
    }

    public String getRouteDurationValue() {
        return routeDurationValue;
    }

    public void setRouteDurationValue(String routeDurationValue) {
        this.routeDurationValue = routeDurationValue;
    }

    public String getRouteDirection() {
        return routeDirection;
    }

    public void setRouteDirection(String routeDirection) {
        this.routeDirection = routeDirection;
    }

    @Override
    public String toString() {
        // Doubles are written with Java's default conversion, so a distance of 4 prints as 4.0 and
        // 12000000 prints as 1.2E7. routeFare does not appear in this output and is available
        // through getRouteFare.
        return "{" +
                "\"routeId\":" + routeId +
                ",\"routeNo\":\"" + routeNo + '\"' +
                ",\"routeDirection\":\"" + routeDirection + '\"' +
                ",\"routeDistance\":" + routeDistance +
                ",\"routeDistanceValue\":\"" + routeDistanceValue + '\"' +
                ",\"routeDuration\":" + routeDuration +
                ",\"routeDurationValue\":\"" + routeDurationValue + '\"' +
                ",\"routeDuration\":" + routeDuration +
                '}';
    }
}

/*
 * One stop on a route, with every field held as a string: direction, stop name, landmark, group
 * name and fare type; toString renders them as a JSON-style object.
 */
package com.priratro.bmtc.pojo;

public class TripPlannerRouteStops {
    private String routeDirection;
    private String routeStopName;
    private String routeStopLandMark;
    private String routeStopGroupName;
    private String routeStopFareType;

    public String getRouteDirection() {
        return routeDirection;
    }

    public void setRouteDirection(String routeDirection) {
        this.routeDirection = routeDirection;
    }

    public String getRouteStopName() {
        return routeStopName;
    }

    public void setRouteStopName(String routeStopName) {
        this.routeStopName = routeStopName;
    }

    public String getRouteStopLandMark() {
        return routeStopLandMark;
    }

    public void setRouteStopLandMark(String routeStopLandMark) {
        this.routeStopLandMark = routeStopLandMark;
    }

    public String getRouteStopGroupName() {
        return routeStopGroupName;
    }

    public void setRouteStopGroupName(String routeStopGroupName) {
        this.routeStopGroupName = routeStopGroupName;
    }

    public String getRouteStopFareType() {
        return routeStopFareType;
    }

    public void setRouteStopFareType(String routeStopFareType) {
        this.routeStopFareType = routeStopFareType;
    }

    @Override
    public String toString() {
        // Every value is put between double quotes with no escaping, so a null field prints as
        // "null" in quotes and a quote inside a name is copied as is. For a stop named Majestic
        // with nothing else set, the output begins
        // {"routeDirection":"null","routeStopName":"Majestic".
        return "{" +
                "\"routeDirection\":\"" + routeDirection + '\"' +
                ",\"routeStopName\":\"" + routeStopName + '\"' +
                ",\"routeStopLandMark\":\"" + routeStopLandMark + '\"' +
                ",\"routeStopGroupName\":\"" + routeStopGroupName + '\"' +
                ",\"routeStopFareType\":\"" + routeStopFareType + '\"' +
                '}';
    }
}

/*
 * A mutable holder filled through setters, one per reply field, with a hand-built JSON-like
 * toString.
 */
package com.priratro.bmtc.pojo;

/**
 * One chartered / sight-seeing ("hopo") route from the hopo route list: busroute_id,
 * busroute_name, source, destination and service_type.
 */
public class TimeTableHopo {
    /**
     * A long that stays 0 when never set; toString prints it unquoted.
     */
    private long routeId;
    private String routeName;
    private String routeSource;
    private String routeDestination;
    private String serviceType;

    public long getRouteId() {
        return routeId;
    }

    public void setRouteId(long routeId) {
        this.routeId = routeId;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public String getRouteSource() {
        return routeSource;
    }

    public void setRouteSource(String routeSource) {
        this.routeSource = routeSource;
    }

    public void setRouteDestination(String routeDestination) {
        this.routeDestination = routeDestination;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    /**
     * Builds JSON-shaped text by hand, like TimeTableBusStops. The strings are inserted with no
     * escaping, and a null one appears as the word null inside quotes. routeId is unquoted.
     */
    @Override
    public String toString() {
        // Example: id 12 and name "R1" with the rest unset give
        // {"routeId":12,"routeName":"R1","routeSource":"null", and so on.
        return "{"+
                "\"routeId\":"+routeId+
                ",\"routeName\":\""+routeName+"\""+
                ",\"routeSource\":\""+routeSource+"\""+
                ",\"routeDestination\":\""+routeDestination+"\""+
                ",\"serviceType\":\""+serviceType+"\""+
                "}";
    }
}

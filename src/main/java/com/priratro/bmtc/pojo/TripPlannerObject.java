/*
 * Holds one trip-planner query and its result as plain mutable state. It keeps the chosen origin
 * and destination, fare, departure times and selected time, and filter details. It also keeps
 * per-stop timetable rows, route path data, the list of direct-route candidates with the one
 * picked from it, and transit legs with a flag for whether any exist. Each setter stores the
 * reference it is given and each getter hands back that same reference, so a list changed after
 * being set is seen through this object too. Fields stay null, 0 or false until set, and nothing
 * here checks that related fields agree.
 */
package com.priratro.bmtc.pojo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TripPlannerObject {
    private String busRouteNo;
    private String sourceName;
    private String destinationName;
    private String stopFare;
    /**
     * Departure times are kept as strings in list order; no format is enforced here.
     */
    private ArrayList<String> departureTimeFormOrigin;
    private String selectedTime;
    private long totalRoutes;
    private TripStopDetails selectedSource;
    private TripStopDetails selectedDestination;
    private TripFilterDetail filterDetail;
    private boolean fromFilter;
    private long seqId;
    private ArrayList<TimeTableBusStops> busStopsDetails;
    /**
     * A nested list of string-to-string maps whose keys come from whoever fills it;
     * TripStopBusDetails.busRoutes uses the same shape.
     */
    private List<List<HashMap<String, String>>> busRoutePaths;
    /**
     * The candidate list, reached through setTripPlannerIntermediateList and
     * getTripPlannerIntermediateList, not through the accessors that carry this field's name.
     */
    private ArrayList<TripPlannerIntermediateObject> tripPlannerIntermediateObject;
    /**
     * The single picked candidate; getTripPlannerIntermediateObject and
     * setTripPlannerIntermediateObject read and write this field, not the list above.
     */
    private TripPlannerIntermediateObject selectedtripPlannerIntermediateObject;
    /**
     * Entries are mixed, and callers tell headers from legs with isHeader:
     * TripPlannerTransitObject1 answers true and TripPlannerTransitObject2 answers false.
     */
    private ArrayList<TripPlannerTransitListener> transitRoute;
    /**
     * Read through isTransitAvailable and written through setTransitAvailable. It is not derived
     * from transitRoute, so an empty or null route list can still be paired with true.
     */
    private boolean isTransitAvailable;
    private TripPlannerTransitIntermediateObject transitIntermediateObj;


    public long getSeqId() {
        return seqId;
    }

    public void setSeqId(long seqId) {
        this.seqId = seqId;
    }


    public String getBusRouteNo() {
        return busRouteNo;
    }

    public void setBusRouteNo(String busRouteNo) {
        this.busRouteNo = busRouteNo;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getDestinationName() {
        return destinationName;
    }

    public void setDestinationName(String destinationName) {
        this.destinationName = destinationName;
    }

    public String getStopFare() {
        return stopFare;
    }

    public void setStopFare(String stopFare) {
        this.stopFare = stopFare;
    }

    public ArrayList<String> getDepartureTimeFormOrigin() {
        return departureTimeFormOrigin;
    }

    public void setDepartureTimeFormOrigin(ArrayList<String> departureTimeFormOrigin) {
        this.departureTimeFormOrigin = departureTimeFormOrigin;
    }

    public String getSelectedTime() {
        return selectedTime;
    }

    public void setSelectedTime(String selectedTime) {
        this.selectedTime = selectedTime;
    }

    public long getTotalRoutes() {
        return totalRoutes;
    }

    public void setTotalRoutes(long totalRoutes) {
        this.totalRoutes = totalRoutes;
    }

    public TripStopDetails getSelectedSource() {
        return selectedSource;
    }

    public void setSelectedSource(TripStopDetails selectedSource) {
        this.selectedSource = selectedSource;
    }

    public TripStopDetails getSelectedDestination() {
        return selectedDestination;
    }

    public void setSelectedDestination(TripStopDetails selectedDestination) {
        this.selectedDestination = selectedDestination;
    }

    public TripFilterDetail getFilterDetail() {
        return filterDetail;
    }

    public void setFilterDetail(TripFilterDetail filterDetail) {
        this.filterDetail = filterDetail;
    }

    public boolean isFromFilter() {
        return fromFilter;
    }

    public void setFromFilter(boolean fromFilter) {
        this.fromFilter = fromFilter;
    }



    public void setBusStopsDetails(ArrayList<TimeTableBusStops> busStops) {
        this.busStopsDetails=busStops;
    }
    public ArrayList<TimeTableBusStops> getBusStopsDetails() {
        return busStopsDetails;
    }


    public void setBusRoutePaths(List<List<HashMap<String, String>>> buspaths) {
        this.busRoutePaths=buspaths;
    }
    public List<List<HashMap<String, String>>> getBusRoutePaths() {
        return busRoutePaths;
    }

    /**
     * Replaces the whole candidate list but leaves the candidate set by
     * setTripPlannerIntermediateObject as it was.
     */
    public void setTripPlannerIntermediateList(ArrayList<TripPlannerIntermediateObject> tripPlannerIntermediateObject) {
        this.tripPlannerIntermediateObject=tripPlannerIntermediateObject;
    }
    public ArrayList<TripPlannerIntermediateObject> getTripPlannerIntermediateList() {
        return tripPlannerIntermediateObject;
    }

    public void setTripPlannerIntermediateObject(TripPlannerIntermediateObject selectedtripPlannerIntermediateObject) {
        this.selectedtripPlannerIntermediateObject=selectedtripPlannerIntermediateObject;
    }
    public TripPlannerIntermediateObject getTripPlannerIntermediateObject() {
        return selectedtripPlannerIntermediateObject;
    }

    public ArrayList<TripPlannerTransitListener> getTransitRoute() {
        return transitRoute;
    }

    public void setTransitRoute(ArrayList<TripPlannerTransitListener> transitRoute) {
        this.transitRoute = transitRoute;
    }

    public boolean isTransitAvailable() {
        return isTransitAvailable;
    }

    public void setTransitAvailable(boolean transitAvailable) {
        isTransitAvailable = transitAvailable;
    }

    public TripPlannerTransitIntermediateObject getTransitIntermediateObj() {
        return transitIntermediateObj;
    }

    public void setTransitIntermediateObj(TripPlannerTransitIntermediateObject transitIntermediateObj) {
        this.transitIntermediateObj = transitIntermediateObj;
    }

}

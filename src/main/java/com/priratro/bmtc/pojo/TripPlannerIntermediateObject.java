/*
 * Holds one leg of a planned trip: a sequence id, route number and direction, and source and
 * destination stage numbers and names. It also keeps the fare and time for the stop, distance and
 * time both as numbers and as display strings, service type, total seconds, start and end times,
 * and the two TripPlannerRouteStops ends. toString writes all of these as JSON-like text and nests
 * the source and destination stops through their own toString.
 */
package com.priratro.bmtc.pojo;

public class TripPlannerIntermediateObject {
    /**
     * seqId, sourceStage, destinationStage and totalSec are long, routeTime is int, and
     * routeDistance and stopFare are double. The Value strings are kept beside the numbers, and no
     * code here keeps a number and its text in step.
     */
    private long seqId;
    private String busRouteNo;
    private String direction;
    private long sourceStage;
    private long destinationStage;
    private double stopFare;
    /**
     * stopTime, startTime and endTime are plain Strings; no time format is enforced here.
     */
    private String stopTime;
    private String sourceName;
    private String destinationName;
    private double routeDistance;
    private int routeTime;
    private String routeDistanceValue;
    private String routeTimeValue;
    private String serviceType;
    private long totalSec;
    private String startTime;
    private String endTime;

    /**
     * Both stops are null until their setters run.
     */
    private TripPlannerRouteStops sourceStop;
    private TripPlannerRouteStops destinationStop;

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

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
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

    public double getRouteDistance() {
        return routeDistance;
    }

    public void setRouteDistance(double routeDistance) {
        this.routeDistance = routeDistance;
    }

    public int getRouteTime() {
        return routeTime;
    }

    public void setRouteTime(int routeTime) {
        this.routeTime = routeTime;
    }

    public String getRouteDistanceValue() {
        return routeDistanceValue;
    }

    public void setRouteDistanceValue(String routeDistanceValue) {
        this.routeDistanceValue = routeDistanceValue;
    }

    public String getRouteTimeValue() {
        return routeTimeValue;
    }

    public void setRouteTimeValue(String routeTimeValue) {
        this.routeTimeValue = routeTimeValue;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public double getStopFare() {
        return stopFare;
    }

    public void setStopFare(double stopFare) {
        this.stopFare = stopFare;
    }

    public String getStopTime() {
        return stopTime;
    }

    public void setStopTime(String stopTime) {
        this.stopTime = stopTime;
    }

    public long getSourceStage() {
        return sourceStage;
    }

    public void setSourceStage(long sourceStage) {
        this.sourceStage = sourceStage;
    }

    public long getDestinationStage() {
        return destinationStage;
    }

    public void setDestinationStage(long destinationStage) {
        this.destinationStage = destinationStage;
    }

    public TripPlannerRouteStops getSourceStop() {
        return sourceStop;
    }

    public void setSourceStop(TripPlannerRouteStops sourceStop) {
        this.sourceStop = sourceStop;
    }

    public TripPlannerRouteStops getDestinationStop() {
        return destinationStop;
    }

    public void setDestinationStop(TripPlannerRouteStops destinationStop) {
        this.destinationStop = destinationStop;
    }

    public long getTotalSec() {
        return totalSec;
    }

    public void setTotalSec(long totalSec) {
        this.totalSec = totalSec;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Requires sourceStop and destinationStop to be non-null, because toString is called on each
     * directly and a null one throws NullPointerException. Each stop's text is wrapped in square
     * brackets, so each stop appears as a one-element array.
     */
    @Override
    public String toString() {
        // destinationStage is written under the key routeStopFareType, so code reading this text
        // finds the destination stage by that key. Null String fields appear as the quoted text
        // "null".
        return  "{"+
                "\"seqId\": "+seqId+
                ",\"busRouteNo\": \""+busRouteNo+"\""+
                ",\"direction\":\""+direction+"\""+
                ",\"sourceStage\":"+sourceStage+
                ",\"routeStopFareType\":"+destinationStage+
                ",\"stopFare\":"+stopFare+
                ",\"stopTime\":\""+stopTime+"\""+
                ",\"sourceName\"::\""+sourceName+"\""+
                ",\"destinationName\":\""+destinationName+"\""+
                ",\"routeDistance\":"+routeDistance+
                ",\"routeTime\":"+routeTime+
                ",\"routeDistanceValue\":\""+routeDistanceValue+"\""+
                ",\"routeTimeValue\":\""+routeTimeValue+"\""+
                ",\"serviceType\":\""+serviceType+"\""+
                ",\"totalSec\":"+totalSec+
                ",\"startTime\":\""+startTime+"\""+
                ",\"endTime\":\""+endTime+"\""+
                ",\"sourceStop\":["+sourceStop.toString()+"]"+
                ",\"destinationStop\": ["+destinationStop.toString()+"] }";
    }
}

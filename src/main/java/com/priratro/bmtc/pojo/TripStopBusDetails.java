/*
 * One stop in a trip together with the buses serving it. It holds a sequence number, name,
 * coordinates and landmark as strings, distance and duration both as display text and as long
 * counts, and nested bus route data. The text and numeric forms have independent setters, so
 * neither is worked out from the other. Unlike the route-path field in TripPlannerObject,
 * busRoutes starts as an empty list rather than null.
 */
package com.priratro.bmtc.pojo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TripStopBusDetails {
    /**
     * Held as an int here, while TripPlannerObject holds its seqId as a long.
     */
    private int stopSeqId;
    private String stopName;
    private String stopLat;
    private String stopLng;
    private String stopLandMark;
    private String stopDistance;
    private String stopDuration;
    private long stopDistanceMeter;
    private long stopDurationMin;
    /**
     * Because it starts empty, the list from getBusRoutes can be appended to straight away.
     * setBusRoutes swaps the reference, and passing null makes later reads return null.
     */
    private List<List<HashMap<String, String>>> busRoutes = new ArrayList<List<HashMap<String, String>>>();

    public int getStopSeqId() {
        return stopSeqId;
    }

    public void setStopSeqId(int stopSeqId) {
        this.stopSeqId = stopSeqId;
    }

    public String getStopName() {
        return stopName;
    }

    public void setStopName(String stopName) {
        this.stopName = stopName;
    }

    public String getStopLat() {
        return stopLat;
    }

    public void setStopLat(String stopLat) {
        this.stopLat = stopLat;
    }

    public String getStopLng() {
        return stopLng;
    }

    public void setStopLng(String stopLng) {
        this.stopLng = stopLng;
    }

    public String getStopLandMark() {
        return stopLandMark;
    }

    public void setStopLandMark(String stopLandMark) {
        this.stopLandMark = stopLandMark;
    }

    public String getStopDistance() {
        return stopDistance;
    }

    public void setStopDistance(String stopDistance) {
        this.stopDistance = stopDistance;
    }

    public String getStopDuration() {
        return stopDuration;
    }

    public void setStopDuration(String stopDuration) {
        this.stopDuration = stopDuration;
    }

    public long getStopDistanceMeter() {
        return stopDistanceMeter;
    }

    public long getStopDurationMin() {
        return stopDurationMin;
    }

    public void setStopDurationMin(long stopDurationMin) {
        this.stopDurationMin = stopDurationMin;
    }

    public void setStopDistanceMeter(long stopDistanceMeter) {
        this.stopDistanceMeter = stopDistanceMeter;
    }

    public List<List<HashMap<String, String>>> getBusRoutes() {
        return busRoutes;
    }

    public void setBusRoutes(List<List<HashMap<String, String>>> busRoutes) {
        this.busRoutes = busRoutes;
    }
}

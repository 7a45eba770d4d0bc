/*
 * A mutable holder built while parsing the nearby-stops reply and later given coordinates from the
 * routes reply. Its toString returns the group name, so a list that renders items with toString
 * shows that name.
 */
package com.priratro.bmtc.pojo;

import java.util.ArrayList;

/**
 * One bus stop group from the trip planner nearby-stops reply (busstop_group_seq_id,
 * busstop_group_name, bus_stops). The stops of the group are kept as TripStopBusDetails.
 */
public class TripStopDetails {
    /**
     * 0 until set.
     */
    private int stopGroupSeqId;
    private String stopGroupName;
    /**
     * Stored by reference, so stops added to the caller's list later show through here.
     */
    private ArrayList<TripStopBusDetails> stopBusList;
    /**
     * Group coordinates as text, filled from the get_routes reply (source_bus_stop /
     * destination_bus_stop latitude and longitude).
     */
    private String stopLat;
    /**
     * Longitude text, filled together with stopLat.
     */
    private String stopLng;

    public int getStopGroupSeqId() {
        return stopGroupSeqId;
    }

    public void setStopGroupSeqId(int stopGroupSeqId) {
        this.stopGroupSeqId = stopGroupSeqId;
    }

    public String getStopGroupName() {
        return stopGroupName;
    }

    public void setStopGroupName(String stopGroupName) {
        this.stopGroupName = stopGroupName;
    }

    public ArrayList<TripStopBusDetails> getStopBusList() {
        return stopBusList;
    }

    /**
     * No copy is made; the list is stored by reference.
     */
    public void setStopBusList(ArrayList<TripStopBusDetails> stopBusList) {
        this.stopBusList = stopBusList;
    }

    public void setStopLat(String stopLat) {
        this.stopLat = stopLat;
    }

    public void setStopLng(String stopLng) {
        this.stopLng = stopLng;
    }

    /** The group's name, as the trip planner's stop-group list shows it. */
    @Override
    public String toString() {
        // Returns null when no name has been set.
        return stopGroupName;
    }
}

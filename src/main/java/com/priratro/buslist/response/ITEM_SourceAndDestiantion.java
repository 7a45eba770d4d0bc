/*
 * Holds one stop as four plain strings with getters only; nothing here parses them, so callers
 * turn the coordinates and distance into numbers themselves.
 */
package com.priratro.buslist.response;

/**
 * One stop of the stops-near-a-point reply, read by Gson from {"response":[...]}. The field names
 * are the server's keys (StopName, StopLat, StopLong, StopDist), so they must not be renamed.
 * Keys that are not read here (StopId, Alias) are skipped by Gson. Every value stays null when its
 * key is missing.
 */
public class ITEM_SourceAndDestiantion {
    /**
     * Package-private fields with no setters; Gson writes them by reflection.
     */
    String StopName;
    String StopLat;
    String StopLong;
    /**
     * Distance from the searched point in km, shown as is with " Km" appended.
     */
    String StopDist;

    public String getStopName() {
        return StopName;
    }

    public String getStopLat() {
        return StopLat;
    }

    public String getStopLong() {
        return StopLong;
    }

    public String getStopDist() {
        return StopDist;
    }
}

/*
 * Groups a transit trip taken in two phases: a header entry, one entry per phase, the stop list of
 * each phase and a per-phase total. The three entries share the TripPlannerTransitListener type,
 * so any of them may hold a header or a leg object. Callers check isHeader and getPhaseType rather
 * than relying on which field a value sits in. Lists are stored by reference, as given.
 */
package com.priratro.bmtc.pojo;

import java.util.ArrayList;

public class TripPlannerTransitIntermediateObject {

    private TripPlannerTransitListener headerObj;
    private TripPlannerTransitListener firstPhaseObj;
    private TripPlannerTransitListener secondPhaseObj;
    /**
     * Stops for the first phase, kept in the order the caller supplied.
     */
    private ArrayList<TimeTableBusStops> tripPlannerIntermediateFirstPhaseList;
    private ArrayList<TimeTableBusStops> tripPlannerIntermediateSecondPhaseList;
    /**
     * Set independently of the first-phase list and never summed from its stops, so the two can
     * disagree if only one is updated.
     */
    private long firstPhaseTotalSec;
    private long secondPhaseTotalSec;


    public TripPlannerTransitListener getHeaderObj() {
        return headerObj;
    }

    public void setHeaderObj(TripPlannerTransitListener headerObj) {
        this.headerObj = headerObj;
    }

    public TripPlannerTransitListener getFirstPhaseObj() {
        return firstPhaseObj;
    }

    public void setFirstPhaseObj(TripPlannerTransitListener firstPhaseObj) {
        this.firstPhaseObj = firstPhaseObj;
    }

    public TripPlannerTransitListener getSecondPhaseObj() {
        return secondPhaseObj;
    }

    public void setSecondPhaseObj(TripPlannerTransitListener secondPhaseObj) {
        this.secondPhaseObj = secondPhaseObj;
    }

    public ArrayList<TimeTableBusStops> getTripPlannerIntermediateFirstPhaseList() {
        return tripPlannerIntermediateFirstPhaseList;
    }

    public void setTripPlannerIntermediateFirstPhaseList(ArrayList<TimeTableBusStops> tripPlannerIntermediateFirstPhaseList) {
        this.tripPlannerIntermediateFirstPhaseList = tripPlannerIntermediateFirstPhaseList;
    }

    public ArrayList<TimeTableBusStops> getTripPlannerIntermediateSecondPhaseList() {
        return tripPlannerIntermediateSecondPhaseList;
    }

    public void setTripPlannerIntermediateSecondPhaseList(ArrayList<TimeTableBusStops> tripPlannerIntermediateSecondPhaseList) {
        this.tripPlannerIntermediateSecondPhaseList = tripPlannerIntermediateSecondPhaseList;
    }

    public long getFirstPhaseTotalSec() {
        return firstPhaseTotalSec;
    }

    public void setFirstPhaseTotalSec(long firstPhaseTotalSec) {
        this.firstPhaseTotalSec = firstPhaseTotalSec;
    }

    public long getSecondPhaseTotalSec() {
        return secondPhaseTotalSec;
    }

    public void setSecondPhaseTotalSec(long secondPhaseTotalSec) {
        this.secondPhaseTotalSec = secondPhaseTotalSec;
    }
}

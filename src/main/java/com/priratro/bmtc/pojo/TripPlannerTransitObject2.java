/*
 * One leg of a transit trip: boarding and alighting stops, route details, a travel duration, a
 * colour state and a phase number. It always reports itself as a non-header. Unlike the header
 * type, its phase number is whatever was last set, 0 by default.
 */
package com.priratro.bmtc.pojo;

public class TripPlannerTransitObject2 implements TripPlannerTransitListener{
    private long travelDuration;
    private TripPlannerTransitObject3 sourceStop;
    private TripPlannerTransitObject3 destinationStop;
    private TripPlannerTransitObject4 routeDetails;
    /**
     * An int code whose meaning is decided by the caller; nothing here limits its range.
     */
    private int colorState;
    private int phaseType;


    public void setPhaseType(int phaseType) {
        this.phaseType = phaseType;
    }

    public int getPhaseType() {
        return phaseType;
    }


    @Override
    public boolean isHeader() {
        return false;
    }


    public TripPlannerTransitObject3 getSourceStop() {
        return sourceStop;
    }

    public void setSourceStop(TripPlannerTransitObject3 sourceStop) {
        this.sourceStop = sourceStop;
    }

    public TripPlannerTransitObject3 getDestinationStop() {
        return destinationStop;
    }

    public void setDestinationStop(TripPlannerTransitObject3 destinationStop) {
        this.destinationStop = destinationStop;
    }

    public TripPlannerTransitObject4 getRouteDetails() {
        return routeDetails;
    }

    public void setRouteDetails(TripPlannerTransitObject4 routeDetails) {
        this.routeDetails = routeDetails;
    }

    public int getColorState() {
        return colorState;
    }

    public void setColorState(int colorState) {
        this.colorState = colorState;
    }

    public long getTravelDuration() {
        return travelDuration;
    }

    public void setTravelDuration(long travelDuration) {
        this.travelDuration = travelDuration;
    }

    @Override
    public String toString() {
        // Calls toString on destinationStop, sourceStop and routeDetails, so all three must be set
        // first or a NullPointerException is thrown. Each nested object is wrapped in square
        // brackets, giving for example "destinationStop":[{...}].
        return "{\"travelDuration\":" + travelDuration +
                ",\"sourceStop\":" + colorState +
                ",\"destinationStop\":" + "["+destinationStop.toString()+"]"+
                ",\"sourceStop\": " + "["+ sourceStop.toString()+"]"+
                ",\"routeDetails\": " + "["+ routeDetails.toString()+"]"+
                '}';
    }
}

/*
 * Holds one bus route's timetable result: route id and number, origin and destination stops plus a
 * second d-prefixed origin and destination pair, departure time lists, fare, start and end times,
 * total seconds, the stops along the route, path points, service type, a TimeTableHopo list and a
 * favourite flag. toString emits the scalar fields and the stop list as JSON-like text, handing
 * each stop to TimeTableBusStops.toString. Two more private helpers format the TimeTableHopo list
 * and the path points as comma-joined text in the same style.
 */
package com.priratro.bmtc.pojo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TimeTableObject
{
    private int busRouteId;
    private String busRouteNo;
    private String journeyDistance;
    private String journeyTime;
    private String originBusStopId;
    private String originBusStopName;
    private String destinationBusStopId;
    private String destinationBusStopName;
    private String doriginBusStopId;
    private String doriginBusStopName;
    private String ddestinationBusStopId;
    private String ddestinationBusStopName;
    /**
     * routeType starts as "u" rather than null, so it reads "u" until setRouteType is called.
     */
    private String routeType = "u";
    /**
     * The list setters store the caller's list reference itself. Later changes the caller makes to
     * that list show up here, and the getters hand out the same list.
     */
    private ArrayList<String> departureTimeFormOrigin;
    private ArrayList<String> departureTimeFormDestination;
    private String timeValue;
    private String fareDetails;
    private String endTime;
    private String startTime;
    private long totalSec;
    private ArrayList<TimeTableBusStops> busStopsDetails;
    /**
     * The outer list holds lists of points. Each point is a map whose "lat" and "lng" keys are
     * read by getbusRoutePaths, and any other keys are ignored there.
     */
    private List<List<HashMap<String, String>>> busRoutePaths;
    private String serviceType;
    private ArrayList<TimeTableHopo> hopoList;

    /**
     * Defaults to false. Its accessors are isFavourite and setFavourite, following the boolean
     * bean naming style.
     */
    private boolean isFavourite = false;

    public void setBusRouteId(int value) {
        this.busRouteId = value;
    }

    public int getBusRouteId(){
        return this.busRouteId;
    }

    public String getBusRouteNo(){
        return this.busRouteNo;
    }

    public void setBusRouteNo(String busRouteNo){
        this.busRouteNo = busRouteNo;
    }

    public String getJourneyDistance() {
        return journeyDistance;
    }

    public void setJourneyDistance(String journeyDistance) {
        this.journeyDistance = journeyDistance;
    }

    public String getJourneyTime() {
        return journeyTime;
    }

    public void setJourneyTime(String journeyTime) {
        this.journeyTime = journeyTime;
    }

    /**
     * Both departure time lists stay null until their setters run; nothing in this class builds or
     * reads them.
     */
    public ArrayList<String> getDepartureTimeFormOrigin() {
        return departureTimeFormOrigin;
    }

    public void setDepartureTimeFormOrigin(ArrayList<String> departureTimeFormOrigin) {
        this.departureTimeFormOrigin = departureTimeFormOrigin;
    }

    public ArrayList<String> getDepartureTimeFormDestination() {
        return departureTimeFormDestination;
    }

    public void setDepartureTimeFormDestination(ArrayList<String> departureTimeFormDestination) {
        this.departureTimeFormDestination = departureTimeFormDestination;
    }


    public String getOriginBusStopId() {
        return originBusStopId;
    }

    public void setOriginBusStopId(String originBusStopId) {
        this.originBusStopId = originBusStopId;
    }

    public String getOriginBusStopName() {
        return originBusStopName;
    }

    public void setOriginBusStopName(String originBusStopName) {
        this.originBusStopName = originBusStopName;
    }

    public String getDestinationBusStopId() {
        return destinationBusStopId;
    }

    public void setDestinationBusStopId(String destinationBusStopId) {
        this.destinationBusStopId = destinationBusStopId;
    }

    public String getDestinationBusStopName() {
        return destinationBusStopName;
    }

    public void setDestinationBusStopName(String destinationBusStopName) {
        this.destinationBusStopName = destinationBusStopName;
    }

    public String getDoriginBusStopId() {
        return doriginBusStopId;
    }

    public void setDoriginBusStopId(String doriginBusStopId) {
        this.doriginBusStopId = doriginBusStopId;
    }

    public String getDoriginBusStopName() {
        return doriginBusStopName;
    }

    public void setDoriginBusStopName(String doriginBusStopName) {
        this.doriginBusStopName = doriginBusStopName;
    }

    public String getDdestinationBusStopId() {
        return ddestinationBusStopId;
    }

    public void setDdestinationBusStopId(String ddestinationBusStopId) {
        this.ddestinationBusStopId = ddestinationBusStopId;
    }

    public String getDdestinationBusStopName() {
        return ddestinationBusStopName;
    }

    public void setDdestinationBusStopName(String ddestinationBusStopName) {
        this.ddestinationBusStopName = ddestinationBusStopName;
    }

    public void setRouteType(String value) { this.routeType = value; }
    public String getRouteType() { return this.routeType; }

    public void setTimeValue(String timevalue) { this.timeValue = timevalue; }
    public String getTimeValue() { return this.timeValue; }

    public String getFareDetails() { return this.fareDetails; }
    public void setFareDetails(String fare) { this.fareDetails = fare; }

    public void setEndTime(String eTime) { this.endTime = eTime; }
    public String getEndTime() { return this.endTime; }

    public void setStartTime(String sTime) { this.startTime = sTime; }
    public String getStartTime() { return this.startTime; }

    public void setTotalSec(long sec) { this.totalSec = sec; }
    public long getTotalSec() { return this.totalSec; }

    public void setBusStopsDetails(ArrayList<TimeTableBusStops> busStops) { this.busStopsDetails = busStops; }
    public ArrayList<TimeTableBusStops> getBusStopsDetails() { return this.busStopsDetails; }

    public void setBusRoutePaths(List<List<HashMap<String, String>>> buspaths) { this.busRoutePaths = buspaths; }
    public List<List<HashMap<String, String>>> getBusRoutePaths() { return this.busRoutePaths; }


    public ArrayList<TimeTableHopo> getHopoList() {
        return hopoList;
    }

    public void setHopoList(ArrayList<TimeTableHopo> hopoList) {
        this.hopoList = hopoList;
    }

    public boolean isFavourite() {
        return isFavourite;
    }

    public void setFavourite(boolean favourite) {
        isFavourite = favourite;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    /**
     * Strings are quoted and numbers and the boolean are written bare, so a null String field
     * comes out as the quoted text "null". The departure time lists, hopoList and busRoutePaths
     * are not part of this text. Only busStopsDetails is nested, as an array of each stop's own
     * toString output, and a null or empty stop list gives [].
     */
    @Override
    public String toString() {
        return "{"+
                "\"busRouteId\":"+busRouteId+
                ",\"busRouteNo\":\""+busRouteNo+"\""+
                ",\"journeyDistance\":\""+journeyDistance+"\""+
                ",\"journeyTime\":\""+journeyTime+"\""+
                ",\"originBusStopId\":\""+originBusStopId+"\""+
                ",\"originBusStopName\":\""+originBusStopName+"\""+
                ",\"destinationBusStopId\":\""+destinationBusStopId+"\""+
                ",\"destinationBusStopName\":\""+destinationBusStopName+"\""+
                ",\"doriginBusStopId\":\""+doriginBusStopId+"\""+
                ",\"doriginBusStopName\":\""+doriginBusStopName+"\""+
                ",\"ddestinationBusStopId\":\""+ddestinationBusStopId+"\""+
                ",\"ddestinationBusStopName\":\""+ddestinationBusStopName+"\""+
                ",\"routeType\":\""+routeType+"\""+
                ",\"fareDetails\":\""+fareDetails+"\""+
                ",\"totalSec\":"+totalSec+
                ",\"startTime\":\""+startTime+"\""+
                ",\"endTime\":\""+endTime+"\""+
                ",\"timeValue\":\""+timeValue+"\""+
                ",\"serviceType\":\""+serviceType+"\""+
                ",\"isFavourite\":"+isFavourite+
                ",\"busStopsDetails\": ["+getbusStopsDetailsList()+"]"+
                "}";
    }

    /**
     * Joins the toString of each TimeTableHopo with commas and no surrounding brackets. The first
     * element gets no leading comma because the result is still empty at that point. A null list
     * gives "".
     */
    private String gethopoList(){
        String returnString = "";
        if(hopoList != null){
            for (TimeTableHopo obj: hopoList){
                if(returnString.length() == 0){
                    returnString = returnString + obj.toString();
                }
                else {
                    returnString = returnString + "," + obj.toString();
                }
            }
        }
        return returnString;
    }


    /**
     * Same join as gethopoList, over busStopsDetails. Stops A and B give "A,B", where each part is
     * that stop's JSON-like text, and toString then wraps the result in brackets.
     */
    private String getbusStopsDetailsList(){
        String returnString = "";
        if(busStopsDetails != null){
            for(TimeTableBusStops obj:busStopsDetails){
                if(returnString.length() == 0){
                    returnString = returnString + obj.toString();
                }
                else {
                    returnString = returnString + "," + obj.toString();
                }
            }
        }
        return returnString;
    }


    /**
     * Builds one bracketed array per inner point list and joins these arrays with ", ". Two inner
     * lists holding one and two points give [{"lat":"x","lng":"y"}], [{...},{...}].
     */
    private String getbusRoutePaths(){
        String returnString = "";
        if(busRoutePaths != null){
            for(List<HashMap<String, String>> obj:busRoutePaths){
                String returnString1 = "";
                for(HashMap<String, String> obj1: obj){
                    // Null point maps are skipped, so they leave no empty entry and no stray
                    // comma.
                    if(obj1 != null){
                        // lat and lng are read as Strings and quoted in the output, so a missing
                        // key yields the quoted text "null".
                        String lat = obj1.get("lat");
                        String lng = obj1.get("lng");
                        String returnString2 = "{\"lat\":\""+lat+"\",\"lng\":\""+lng+"\"}";
                        if(returnString1.length() == 0){
                            returnString1 = returnString2;
                        }
                        else {
                            returnString1 = returnString1 + "," + returnString2;
                        }
                    }
                }
                // An inner list that is empty, or that holds only nulls, still adds an empty []
                // entry.
                if(returnString.length() == 0){
                    returnString = "["+returnString1+"]";
                }
                else {
                    returnString = returnString + ", ["+returnString1+"]";
                }
            }
        }
        return returnString;
    }
}

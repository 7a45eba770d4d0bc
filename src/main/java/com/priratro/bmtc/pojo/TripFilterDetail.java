/*
 * Holds one trip filter's settings: four boolean flags (service available, all services, time
 * available, sort) and the values they go with. Those values are a list of service detail strings,
 * a sort type, and start and end time strings. All fields default to false or null, and no code
 * here ties a flag to its value, so callers must set and read them as pairs.
 */
package com.priratro.bmtc.pojo;

import java.util.ArrayList;

public class TripFilterDetail {

    private boolean isServiceAvailable;

    private boolean isServiceAll;
    private boolean isTimeAvailable;

    private boolean isSort;


    /**
     * Stored by reference exactly as given, and null until setServiceDetails is called.
     */
    private ArrayList<String> serviceDetails;
    private String sortType;
    private String startTime;
    private String endTime;


    public boolean isServiceAvailable() {
        return isServiceAvailable;
    }

    public void setServiceAvailable(boolean serviceAvailable) {
        isServiceAvailable = serviceAvailable;
    }

    public boolean isServiceAll() {
        return isServiceAll;
    }

    public void setServiceAll(boolean serviceAll) {
        this.isServiceAll = serviceAll;
    }

    public boolean isTimeAvailable() {
        return isTimeAvailable;
    }

    public void setTimeAvailable(boolean timeAvailable) {
        this.isTimeAvailable = timeAvailable;
    }

    public boolean isSort() {
        return isSort;
    }

    public void setSort(boolean sort) {
        isSort = sort;
    }

    public ArrayList<String> getServiceDetails() {
        return serviceDetails;
    }

    public void setServiceDetails(ArrayList<String> serviceDetails) {
        this.serviceDetails = serviceDetails;
    }

    public String getSortType() {
        return sortType;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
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
}

/*
 * Describes one stop on a timetable route: its name, coordinates, position order, a seconds value
 * and a time label. It renders itself as JSON-like object text through toString, which
 * TimeTableObject uses to build its busStopsDetails array.
 */
package com.priratro.bmtc.pojo;

public class TimeTableBusStops
{
    private String stopName;
    private double stopLat;
    private double stopLng;
    private int stopOrder;
    private int stopSec;
    private String timeValue;


    public String getStopName() {
        return stopName;
    }

    public void setStopName(String stopName) {
        this.stopName = stopName;
    }

    public double getStopLat() {
        return stopLat;
    }

    public void setStopLat(double stopLat) {
        this.stopLat = stopLat;
    }

    public double getStopLng() {
        return stopLng;
    }

    public void setStopLng(double stopLng) {
        this.stopLng = stopLng;
    }

    public int getStopOrder() {
        return stopOrder;
    }

    public void setStopOrder(int stopOrder) {
        this.stopOrder = stopOrder;
    }

    public int getStopSec() {
        return stopSec;
    }

    public void setStopSec(int stopSec) {
        this.stopSec = stopSec;
    }

    public void setTimeValue(String timevalue) { this.timeValue = timevalue; }
    public String getTimeValue() { return this.timeValue; }

    /**
     * Strings are quoted and numbers are written bare, so a null name or time becomes the quoted
     * text "null". For stopName A, stopLat 12.5, stopLng 77.5, stopOrder 3, stopSec 120 and a null
     * timeValue, it gives
     * {"stopName":"A","stopLat":12.5,"stopLng":77.5,"stopOrder":3,"stopSec":120,"timeValue":"null"}.
     */
    @Override
    public String toString() {
        return "{"+
                "\"stopName\":"+"\""+stopName+"\""+
                ",\"stopLat\":"+stopLat+
                ",\"stopLng\":"+stopLng+
                ",\"stopOrder\":"+stopOrder+
                ",\"stopSec\":"+stopSec+
                ",\"timeValue\":\""+timeValue+"\""+
                "}";
    }
}

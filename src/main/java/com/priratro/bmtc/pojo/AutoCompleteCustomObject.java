/*
 * Holds one suggestion entry: a display value keyed either by an int id or by a String id, plus an
 * optional int route service type. Each constructor fills only its own fields, through the
 * setters.
 */
package com.priratro.bmtc.pojo;

public class AutoCompleteCustomObject {

    private int id;
    private int routeServiceType;
    private String sId;
    private String value;

    /**
     * Leaves id and routeServiceType at 0 and sId and value at null.
     */
    public AutoCompleteCustomObject(){

    }

    public AutoCompleteCustomObject(int id, String value){
        setId(id);
        setValue(value);
    }

    /**
     * Fields that a constructor does not set keep Java defaults: 0 for the ints and null for the
     * Strings. A caller therefore cannot tell an unset id or service type from a real 0.
     */
    public AutoCompleteCustomObject(int id, String value,int routeServiceType){
        setId(id);
        setValue(value);
        setRouteServiceType(routeServiceType);
    }

    public AutoCompleteCustomObject(String sId, String value){
        setSId(sId);
        setValue(value);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getSId() {
        return sId;
    }

    public void setSId(String id) {
        this.sId = id;
    }

    public int getRouteServiceType() {
        return routeServiceType;
    }

    public void setRouteServiceType(int routeServiceType) {
        this.routeServiceType = routeServiceType;
    }
}

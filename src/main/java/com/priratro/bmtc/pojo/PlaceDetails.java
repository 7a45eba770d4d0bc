/*
 * Carries one place record: id, name, reference, vicinity text, latitude, longitude and an
 * optional list of PlacePhotos. It is filled either through the six-argument constructor or field
 * by field with the setters.
 */
package com.priratro.bmtc.pojo;

import java.util.ArrayList;

public class PlaceDetails {
    private String place_Id;
    private String place_Name;
    private String place_Reference;
    private String place_Vicinity;
    private double place_Lat;
    private double place_Lng;

    /**
     * Unlike the other fields, this one is package-private and is not set by either constructor.
     * It stays null until setPlace_Photos is called, so callers of getPlace_Photos must handle
     * null.
     */
    ArrayList<PlacePhotos> place_Photos;

    public PlaceDetails(){

    }

    /**
     * Argument order is id, name, lat, lng, vicinity, reference, which differs from the field
     * order. Swapping vicinity and reference still compiles, because both are String.
     */
    public PlaceDetails(String placeId, String placeName, double placeLat, double placeLng, String placeVicinity, String placeReference){
        this.place_Id = placeId;
        this.place_Name = placeName;
        this.place_Lat = placeLat;
        this.place_Lng = placeLng;
        this.place_Vicinity = placeVicinity;
        this.place_Reference = placeReference;
    }

    public void setPlace_Id(String placeid)
    {
        this.place_Id = placeid;
    }

    public void setPlace_Name(String placename)
    {
        this.place_Name = placename;
    }

    public void setPlace_Vicinity(String placevicinity)
    {
        this.place_Vicinity = placevicinity;
    }

    public void setPlace_Reference(String placereference)
    {
        this.place_Reference = placereference;
    }

    public void setPlace_Lat(double lat){
        this.place_Lat = lat;
    }

    public void setPlace_Lng(double lng){
        this.place_Lng = lng;
    }

    public String getPlace_Id()
    {
        return this.place_Id;
    }

    public String getPlace_Name()
    {
        return this.place_Name;
    }

    public String getPlace_Reference()
    {
        return this.place_Reference;
    }

    public String getPlace_Vicinity()
    {
        return this.place_Vicinity;
    }

    public double getPlace_Lat(){
        return this.place_Lat;
    }

    public double getPlace_Lng(){
        return this.place_Lng;
    }

    public void setPlace_Photos(ArrayList<PlacePhotos> photos){
        place_Photos = photos;
    }

    public ArrayList<PlacePhotos> getPlace_Photos(){
        return place_Photos;
    }
}

/*
 * A mutable value holder with getters and setters only. The coordinates are primitives, so an
 * unset position reads as 0.0, 0.0 and cannot be told apart from a real one by a null check.
 */
package com.priratro.bmtc.pojo;

/**
 * A chosen place or the current location: coordinates, address text and place name. The address
 * stays null until set, which callers use to tell that geocoding gave no address.
 */
public class TripLocationDetails {
    /**
     * Degrees, 0.0 until set.
     */
    private double latitude;
    private double longitude;
    private String address;
    private String placeName;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }
}

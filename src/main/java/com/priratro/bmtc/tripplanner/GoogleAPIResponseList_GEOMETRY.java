package com.priratro.bmtc.tripplanner;

/**
 * Wraps the location entry of one result's geometry, read and replaced through its getter and
 * setter.
 */
public class GoogleAPIResponseList_GEOMETRY {

	GoogleAPIResponseList_GEOMETRYLOCATION location;

	public GoogleAPIResponseList_GEOMETRYLOCATION getLocation() {
		return location;
	}

	public void setLocation(GoogleAPIResponseList_GEOMETRYLOCATION location) {
		this.location = location;
	}


}

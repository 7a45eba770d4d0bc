/*
 * Pairs a place name with its id, both fixed at construction and exposed through getters.
 */
package com.priratro.bmtc.newpojo;

public class POJO_PlaceName {

	private String placename;
	private String placeid;
	
	

	public POJO_PlaceName(String placename,
			String placeid) {
		this.placename = placename;
		this.placeid = placeid;
	}

	public String getplacename() {
		return placename;
	}

	public String getPlaceId() {
		return placeid;
	}
	
}

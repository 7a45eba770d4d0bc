/*
 * Holds one bus stop's name, id, latitude, longitude and alias name, all given to the constructor
 * and only read back through getters.
 */
package com.priratro.bmtc.newpojo;

public class POJO_BusstopName_Direction {

	private String busstopname;
	private String busstopid;
	/**
	 * Coordinates are kept as the strings passed in. Nothing here parses them or checks their
	 * range.
	 */
	private String lat_bustop;
	private String lng_bustop;
	private String alias_stopname;
	

	

	public POJO_BusstopName_Direction(String busstopname,
			String busstopid , String lat_bustop ,String lng_bustop, String alias_stopname) {
		this.busstopname = busstopname;
		this.busstopid = busstopid;
		this.lat_bustop = lat_bustop;
		this.lng_bustop = lng_bustop;
		this.alias_stopname = alias_stopname;
	}
	
	
	public String getbusstopname() {
		return busstopname;
	}

	public String getBusstopId() {
		return busstopid;
	}
	
	public String getlatbusstop() {
		return lat_bustop;
	}
	public String getlngbusstop() {
		return lng_bustop;
	}
	
	public String getAlias_stopname() {
		return alias_stopname;
	}

	
}

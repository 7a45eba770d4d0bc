/*
 * Holds a stop id, route number and service type, all set once in the constructor. There are no
 * setters, so the values stay fixed after construction.
 */
package com.priratro.bmtc.newpojo;

public class POJO_BusRouteId {

	private String busstopid;
	private String busroutenumber;
	private String busservicetype;

	public POJO_BusRouteId(String busstopid,
			String busroutenumber , String busservicetype) {
		this.busstopid = busstopid;
		this.busroutenumber = busroutenumber;
		this.busservicetype = busservicetype;
	}

	public String getbusstopid() {
		return busstopid;
	}

	public String getbusroutenumber() {
		return busroutenumber;
	}
	
	public String getbusservicetype() {
		return busservicetype;
	}



}

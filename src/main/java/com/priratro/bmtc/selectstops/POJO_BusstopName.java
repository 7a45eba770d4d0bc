/*
 * Holds one bus stop's name, id, latitude, longitude and alias, all as strings. The constructor
 * sets them once and only getters follow, so an instance does not change after it is built.
 */
package com.priratro.bmtc.selectstops;

public class POJO_BusstopName {

	// Bus stop name
	private String busstopname;

	private String busstopid;
	
	private String lat_bustop;
	
	private String lng_bustop;	 
	
	private String alias_stopname;
	
	public POJO_BusstopName (String busstopname,String busstopid,String lat_bustop,String lng_bustop,String alias_stopname)
	{
		this.busstopname=busstopname;
		this.busstopid=busstopid;
		this.lat_bustop=lat_bustop;
		this.lng_bustop=lng_bustop;
		this.alias_stopname=alias_stopname;
	}

	public String getbusstopname() {
		return this.busstopname;
	}
	
	public String getBusstopId(){
		return this.busstopid;
	}
	
	public String getlatbusstop(){
		return this.lat_bustop;
	}
	
	public String getlngbusstop(){
		return this.lng_bustop;
	}
	
	public String getAlias_stopname(){
		return this.alias_stopname;
	}
}

/*
 * Holds a route's name, id and service type name as plain strings, written and read through paired
 * setters and getters that do no checking, so any of them may be null.
 */
package com.priratro.bmtc.newpojo;

public class ChartedShopPojo {
	
	private String routename;
	private String routeid;
	private String service_type_name;
	
	
	public String getRouteid() {
		return routeid;
	}
	public void setRouteid(String routeid) {
		this.routeid = routeid;
	}
	public String getRoutename() {
		return routename;
	}
	public String getService_type_name() {
		return service_type_name;
	}
	public void setRoutename(String routename) {
		this.routename = routename;
	}
	public void setService_type_name(String service_type_name) {
		this.service_type_name = service_type_name;
	}
}

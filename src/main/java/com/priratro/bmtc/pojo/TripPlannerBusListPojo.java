/*
 * Wraps a list of DataBean rows. Each row describes one vehicle on a route: route number and id,
 * service id, vehicle number and position, nearest point, start and end stop names, travel
 * distance, an int ETA with a text form, fare and route order. Almost every value, including
 * coordinates and distance, is held as a String, so any numeric use means parsing it in the
 * caller. Only ETA is an int.
 */
package com.priratro.bmtc.pojo;

import java.util.List;

public class TripPlannerBusListPojo {

    /**
     * Null until setData is called. The list is stored and returned by reference.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Declared static, so rows can be created without an enclosing TripPlannerBusListPojo
     * instance.
     */
    public static class DataBean {

        private String routeno;
        /**
         * Latitude and longitude arrive as separate Strings, while nearestlatlng is one String.
         * Splitting it into two numbers is left to the caller.
         */
        private String vehiclelat;
        private String vehiclelng;
        private String routeid;
        private String serviceid;
        private String nearestlatlng;
        private String start_busstopname;
        private String end_busstopname;
        private String traveldistance;
        /**
         * ETA defaults to 0, so an unset value reads as 0. ETA_Str is a separate String, and
         * nothing in this class keeps the two in step.
         */
        private int ETA;
        private String ETA_Str;
        private String FARE;
        private String vehicleno;
        /**
         * routeorder is a String, so comparing it as text puts "10" before "9".
         */
        private String routeorder;

        public String getVehicleno() {
            return vehicleno;
        }

        public void setVehicleno(String vehicleno) {
            this.vehicleno = vehicleno;
        }

        public String getRouteno() {
            return routeno;
        }

        public void setRouteno(String routeno) {
            this.routeno = routeno;
        }

        public String getVehiclelat() {
            return vehiclelat;
        }

        public void setVehiclelat(String vehiclelat) {
            this.vehiclelat = vehiclelat;
        }

        public String getVehiclelng() {
            return vehiclelng;
        }

        public void setVehiclelng(String vehiclelng) {
            this.vehiclelng = vehiclelng;
        }

        public String getRouteid() {
            return routeid;
        }

        public void setRouteid(String routeid) {
            this.routeid = routeid;
        }

        public String getServiceid() {
            return serviceid;
        }

        public void setServiceid(String serviceid) {
            this.serviceid = serviceid;
        }

        public String getNearestlatlng() {
            return nearestlatlng;
        }

        public void setNearestlatlng(String nearestlatlng) {
            this.nearestlatlng = nearestlatlng;
        }

        public String getStart_busstopname() {
            return start_busstopname;
        }

        public void setStart_busstopname(String start_busstopname) {
            this.start_busstopname = start_busstopname;
        }

        public String getEnd_busstopname() {
            return end_busstopname;
        }

        public void setEnd_busstopname(String end_busstopname) {
            this.end_busstopname = end_busstopname;
        }

        public String getTraveldistance() {
            return traveldistance;
        }

        public void setTraveldistance(String traveldistance) {
            this.traveldistance = traveldistance;
        }

        public int getETA() {
            return ETA;
        }

        public void setETA(int ETA) {
            this.ETA = ETA;
        }

        public String getETA_Str() {
            return ETA_Str;
        }

        public void setETA_Str(String ETA_Str) {
            this.ETA_Str = ETA_Str;
        }

        public String getFARE() {
            return FARE;
        }

        public void setFARE(String FARE) {
            this.FARE = FARE;
        }

        public String getRouteorder() {
            return routeorder;
        }

        public void setRouteorder(String routeorder) {
            this.routeorder = routeorder;
        }
    }
}

/*
 * Fills a route bus list where each row shows route number, service type, vehicle number and
 * departure and arrival clock times derived from ETAs in seconds. The constructor takes parallel
 * lists, and getView reads them all at one position, so their order and length must match numbers,
 * which decides how many rows appear. goArrivalNew is a separate asynchronous path: it fetches a
 * driving duration from the Google Distance Matrix service and writes the resulting arrival time
 * into caller-owned TextViews.
 */
package com.priratro.bmtc.transit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.priratro.bmtc.pojo.RequestManager;
import com.priratro.bmtc.tripplanner.Utility;
import com.priratro.bmtc.utility.SessionManager;
import com.priratro.mybmtc.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Transit_New_Route_BusList_Adapter extends ArrayAdapter<String> {
    private final Context context;
    private final ArrayList<String> numbers;
    private final ArrayList<String> service;
    private SessionManager manager;
    /**
     * routeOrderList entries must parse as integers; 1 means the bus is already at the stop.
     */
    private ArrayList<String> busnumbersList,routeOrderList;
    /**
     * ETAs in seconds counted from the moment a row is drawn, aligned by index with numbers.
     */
    private ArrayList<Integer> busetadepartureList,busetaarrivalList;


    public Transit_New_Route_BusList_Adapter(Context context, ArrayList<String> numbers, ArrayList<String> service, ArrayList<String> busnumbersList, ArrayList<Integer> busetadepartureList, ArrayList<Integer> busetaarrivalList, ArrayList<String> routeOrderList) {
        // The superclass counts rows from numbers, so the other lists are only read at indexes
        // valid for numbers.
        super(context, R.layout.transit_buslist_item, numbers);
        this.context = context;
        this.numbers = numbers;
        this.service = service;
        this.busnumbersList = busnumbersList;
        this.busetadepartureList=busetadepartureList;
        this.busetaarrivalList=busetaarrivalList;
        this.routeOrderList=routeOrderList;
        manager = new SessionManager(context);
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each call inflates a new row; attachToRoot is false so the parent list adds it.
        View rowViews = inflater.inflate(R.layout.transit_buslist_item, parent, false);
        final TextView textroute = (TextView) rowViews.findViewById(R.id.transit_route_buslist_busnumber);
        TextView vehiclenumber = (TextView) rowViews.findViewById(R.id.transit_vehicle_buslist_busnumber);
        final TextView textservice = (TextView) rowViews.findViewById(R.id.transit_service_buslist_busnumber);
        TextView transit_service_buslist_busdeparture=(TextView) rowViews.findViewById(R.id.transit_service_buslist_busdeparture);
        TextView transit_service_buslist_busarrival=(TextView) rowViews.findViewById(R.id.transit_service_buslist_busarrival);
        vehiclenumber.setText(busnumbersList.get(position));
        textservice.setText(service.get(position));
        // Writes the position to the log for every row drawn.
        Utility.printLog("the bus number issues is tripPlanner_BusstopList is not null getView() "+position+":: position  ");
        transit_service_buslist_busdeparture.setVisibility(View.VISIBLE);
        transit_service_buslist_busarrival.setVisibility(View.VISIBLE);
        int eta=busetadepartureList.get(position);
        int eta1=busetaarrivalList.get(position);
        // A non-numeric order makes parseInt throw. Order 1 shows the at-the-stop string and a
        // dash in place of an arrival time, and neither ETA is read.
        if (Integer.parseInt(routeOrderList.get(position)) ==1)   {
            transit_service_buslist_busdeparture.setText(context.getResources().getString(R.string.l_atthestop));
            transit_service_buslist_busarrival.setText("   --");
        }
        else if (eta>120) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.SECOND,eta);
            // "hh:mm a" formats as 12-hour time with an AM/PM marker, using the default locale.
            SimpleDateFormat simpledateformat = new SimpleDateFormat("hh:mm a");
            String date = simpledateformat.format(calendar.getTime());
            Calendar calendar1 = Calendar.getInstance();
            calendar1.add(Calendar.SECOND,eta1);
            SimpleDateFormat simpledateformat1 = new SimpleDateFormat("hh:mm a");
            String date1 = simpledateformat1.format(calendar1.getTime());
            transit_service_buslist_busdeparture.setText(date);
            transit_service_buslist_busarrival.setText(date1);
        }
        else {
            Calendar calendar1 = Calendar.getInstance();
            calendar1.add(Calendar.SECOND,eta1);
            SimpleDateFormat simpledateformat1 = new SimpleDateFormat("hh:mm a");
            String date1 = simpledateformat1.format(calendar1.getTime());
            transit_service_buslist_busdeparture.setText(context.getResources().getString(R.string.near_stop));
            transit_service_buslist_busarrival.setText(date1);
        }
            textroute.setText(numbers.get(position));

        return rowViews;
    }

    /**
     * Requests a driving duration between the two coordinates. When the response arrives, it hides
     * eta_arrivalloading and sets eta_arrivaltxt to the current time plus stdeparture plus that
     * duration. The method returns right after queueing, and vpposition appears only in the log.
     */
    void goArrivalNew(final String srclat, final String srclng, final String deslat, final String deslng, final int vpposition, final TextView eta_arrivaltxt, final TextView eta_arrivalloading, final int stdeparture) {
        String API_KEY=context.getResources().getString(R.string.google_place_api_key);
        // The coordinates are concatenated into the query unchanged. The unit setting affects the
        // distance text only, and the duration value is in seconds.
        String m="https://maps.googleapis.com/maps/api/distancematrix/json?units=imperial&mode=driving&origins="+srclat+","+srclng+"&destinations="+deslat+","+deslng+"&key="+API_KEY;
        // the API key is left out of the log
        Utility.printLog("SplashActivity something1 url arrival "+m.substring(0, m.lastIndexOf("&key=")));
        int socketTimeout = 60000;// 60 seconds
        // Allows 60 s per attempt, with Volley's default retry count and backoff multiplier.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        StringRequest myReq1 = new StringRequest(Request.Method.GET, m,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    try {
                        JSONObject jo0 = new JSONObject(response);
                        JSONArray ja = jo0.getJSONArray("rows");
                        // Reads rows[0].elements[0] because there is one origin and one
                        // destination. An absent field or empty array raises JSONException.
                        JSONObject jo00=ja.getJSONObject(0);
                        JSONArray ja1 = jo00.getJSONArray("elements");
                        JSONObject jo=ja1.getJSONObject(0);
                        JSONObject duration=jo.getJSONObject("duration");
                        Utility.printLog("SplashActivity eta values in the list  "+vpposition+" : "+duration.getString("text"));
                       eta_arrivalloading.setVisibility(View.GONE);
                        // duration.value is in seconds. With stdeparture 300 and value 1200,
                        // totaltime is 1500, so at 2:00 PM the text reads 02:25 PM.
                        int st=duration.getInt("value");
                        int totaltime=stdeparture+st;
                        Calendar calendar = Calendar.getInstance();
                        calendar.add(Calendar.SECOND,totaltime);
                        SimpleDateFormat simpledateformat = new SimpleDateFormat("hh:mm a");
                        String date = simpledateformat.format(calendar.getTime());
                        eta_arrivaltxt.setVisibility(View.VISIBLE);
                        eta_arrivaltxt.setText(date);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Errors are only logged; the views are left as they were.
                Utility.printLog("SplashActivity something1 error" + error.getMessage());

            }
        });
        myReq1.setRetryPolicy(policy);
        // The tag marks this request in the shared queue kept by RequestManager.
        RequestManager.getInstance(context).addToRequestQueue(myReq1, "transit_route_arrival");
    }
}

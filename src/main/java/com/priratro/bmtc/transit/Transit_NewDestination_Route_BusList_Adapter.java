/*
 * Builds one list row per route for a destination search, showing route number, service type,
 * vehicle number and two clock times worked out from departure and arrival ETAs given in seconds
 * from now. Every list is handed in through the constructor, and getView reads each one at the
 * same position, so they must stay in step and be at least as long as numbers. Separately,
 * goArrivalNew asks the Google Distance Matrix service for a driving time and later writes an
 * arrival clock time into TextViews the caller supplies.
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

public class Transit_NewDestination_Route_BusList_Adapter extends ArrayAdapter<String> {
    private final Context context;
    private final ArrayList<String> numbers;
    private final ArrayList<String> service;
    private SessionManager manager;
    /**
     * routeOrderList holds numeric strings; a value of 1 marks a bus that is already at the stop.
     */
    private ArrayList<String> busnumbersList, routeOrderList;
    /**
     * Departure and arrival ETAs in seconds from the current time, indexed the same way as
     * numbers.
     */
    private ArrayList<Integer> etadeparturelist, etaarrivallist;


    public Transit_NewDestination_Route_BusList_Adapter(Context context, ArrayList<String> numbers, ArrayList<String> service, ArrayList<String> busnumbersList, ArrayList<Integer> etadepartureList, ArrayList<Integer> etaarrivalList, ArrayList<String> routeOrderList) {
        // Giving numbers to the superclass makes its size the row count, so getView positions only
        // range over numbers.
        super(context, R.layout.transit_buslist_item, numbers);
        this.context = context;
        this.numbers = numbers;
        this.service = service;
        this.etadeparturelist = etadepartureList;
        this.etaarrivallist = etaarrivalList;
        this.busnumbersList = busnumbersList;
        this.routeOrderList = routeOrderList;
        manager = new SessionManager(context);
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on each call; attachToRoot is false so the list view adds the row
        // itself.
        View rowViews = inflater.inflate(R.layout.transit_buslist_item, parent, false);
        final TextView textroute = (TextView) rowViews.findViewById(R.id.transit_route_buslist_busnumber);
        TextView vehiclenumber = (TextView) rowViews.findViewById(R.id.transit_vehicle_buslist_busnumber);
        final TextView textservice = (TextView) rowViews.findViewById(R.id.transit_service_buslist_busnumber);
        TextView transit_service_buslist_busdeparture = (TextView) rowViews.findViewById(R.id.transit_service_buslist_busdeparture);
        TextView transit_service_buslist_busarrival = (TextView) rowViews.findViewById(R.id.transit_service_buslist_busarrival);
        vehiclenumber.setText(busnumbersList.get(position));
        textservice.setText(service.get(position));
        // Both time views are set visible here before the branches below fill in their text.
        transit_service_buslist_busdeparture.setVisibility(View.VISIBLE);
        transit_service_buslist_busarrival.setVisibility(View.VISIBLE);
        int eta = etadeparturelist.get(position);
        int eta1 = etaarrivallist.get(position);
        // parseInt throws NumberFormatException if the route order is not numeric. An order of 1
        // shows the at-the-stop text with a dash for arrival, and the two ETAs are ignored.
        if (Integer.parseInt(routeOrderList.get(position)) ==1)   {
            transit_service_buslist_busdeparture.setText(context.getResources().getString(R.string.l_atthestop));
            transit_service_buslist_busarrival.setText("   --");
        }
        else if (eta>120) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.SECOND,eta);
            // The "hh:mm a" pattern gives 12-hour time with an AM/PM marker in the default locale.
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
     * Queues an asynchronous request for the driving time between the two coordinates. On success
     * it hides eta_arrivalloading and shows the current time plus stdeparture plus the driving
     * seconds in eta_arrivaltxt. vpposition is used only in the log.
     */
    void goArrivalNew(final String srclat, final String srclng, final String deslat, final String deslng, final int vpposition, final TextView eta_arrivaltxt, final TextView eta_arrivalloading, final int stdeparture) {
        String API_KEY = context.getResources().getString(R.string.google_place_api_key);
        // The coordinates go into the query as given; units=imperial changes only the distance
        // text, while the duration value stays in seconds.
        String m = "https://maps.googleapis.com/maps/api/distancematrix/json?units=imperial&mode=driving&origins=" + srclat + "," + srclng + "&destinations=" + deslat + "," + deslng + "&key=" + API_KEY;
        // the API key is left out of the log
        Utility.printLog("SplashActivity something1 url arrival " + m.substring(0, m.lastIndexOf("&key=")));
        int socketTimeout = 60000;// 60 seconds
        // Each attempt waits up to 60 s before timing out, then Volley retries with its default
        // count and backoff multiplier.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        StringRequest myReq1 = new StringRequest(Request.Method.GET, m,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jo0 = new JSONObject(response);
                            JSONArray ja = jo0.getJSONArray("rows");
                            // Only the first row and its first element are read, which matches one
                            // origin and one destination. A missing key or an empty array throws
                            // JSONException.
                            JSONObject jo00 = ja.getJSONObject(0);
                            JSONArray ja1 = jo00.getJSONArray("elements");
                            JSONObject jo = ja1.getJSONObject(0);
                            JSONObject duration = jo.getJSONObject("duration");
                            Utility.printLog("SplashActivity eta values in the list  " + vpposition + " : " + duration.getString("text"));
                            eta_arrivalloading.setVisibility(View.GONE);
                            // duration.value is in seconds. With stdeparture 600 and value 900,
                            // totaltime is 1500, so at 10:00 AM the text reads 10:25 AM.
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
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged, and both views keep their current state.
                Utility.printLog("SplashActivity something1 error" + error.getMessage());
            }
        });
        myReq1.setRetryPolicy(policy);
        // The tag names this request inside the queue held by RequestManager.
        RequestManager.getInstance(context).addToRequestQueue(myReq1, "transit_destination_arrival");
    }
}

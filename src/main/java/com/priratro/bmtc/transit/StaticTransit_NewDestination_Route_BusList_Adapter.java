/*
 * Fills rows with a route number, a vehicle number and a service from three parallel lists, all
 * read at the same position. The row count comes from the numbers list given to ArrayAdapter, so
 * the other two lists need at least as many entries. Each call inflates a new row instead of
 * reusing convertView. Any exception while filling the row is logged, and the row is returned
 * partly filled.
 */
package com.priratro.bmtc.transit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.priratro.bmtc.tripplanner.Utility;
import com.priratro.bmtc.utility.SessionManager;
import com.priratro.mybmtc.R;

import java.util.ArrayList;

public class StaticTransit_NewDestination_Route_BusList_Adapter extends ArrayAdapter<String> {
    private final Context context;
    private final ArrayList<String> numbers;
    private ArrayList<String> busnumbersList;
    private ArrayList<String> routeOrderList;
    private final ArrayList<String> service;
    private SessionManager manager;


    public StaticTransit_NewDestination_Route_BusList_Adapter(Context context, ArrayList<String> numbers, ArrayList<String> service, ArrayList<String> busnumbersList) {
        // Passing numbers to the superclass makes its size the adapter's count.
        super(context, R.layout.statictransit_buslist_item, numbers);
        this.context = context;
        this.numbers = numbers;
        this.service = service;
        this.busnumbersList = busnumbersList;
        manager = new SessionManager(context);

    }
    @Override
    @SuppressLint("NewApi")
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating against the parent with attachToRoot false keeps the layout params of the
        // row's root, without adding it to the list yet.
        View rowViews = inflater.inflate(R.layout.statictransit_buslist_item, parent, false);


        try {

            TextView textroute = (TextView) rowViews.findViewById(R.id.transit_route_buslist_busnumber);
            TextView vehiclenumber = (TextView) rowViews.findViewById(R.id.transit_vehicle_buslist_busnumber);
            TextView textservice = (TextView) rowViews.findViewById(R.id.transit_service_buslist_busnumber);
            TextView departureText = (TextView) rowViews.findViewById(R.id.transit_service_buslist_busdeparture);
            TextView arrivalText = (TextView) rowViews.findViewById(R.id.transit_service_buslist_busarrival);

            // The order matters on failure: if service is shorter, the vehicle number is set but
            // the service and route texts are not.
            vehiclenumber.setText(busnumbersList.get(position));
            textservice.setText(service.get(position));
            textroute.setText(numbers.get(position));

        } catch (Exception e) {
           Utility.printLog("kk kk kk kk kk kk kk kk kk kk kk kk hi hello  "+e.getMessage());
        }
        return rowViews;
    }

}

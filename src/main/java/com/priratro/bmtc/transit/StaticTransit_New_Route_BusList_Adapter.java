/*
 * Fills rows with a route number, a vehicle number and a service from three parallel lists, all
 * read at the same position, with the count taken from numbers. A new row is inflated on every
 * call, and convertView is not used. No exceptions are caught here, so a list shorter than numbers
 * throws out of getView.
 */
package com.priratro.bmtc.transit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.priratro.bmtc.utility.SessionManager;
import com.priratro.mybmtc.R;

import java.util.ArrayList;

public class StaticTransit_New_Route_BusList_Adapter extends ArrayAdapter<String> {
    private final Context context;
    private final ArrayList<String> numbers;
    private ArrayList<String> busnumbersList;
    private ArrayList<String> routeOrderList;
    private final ArrayList<String> service;
    private SessionManager manager;


    public StaticTransit_New_Route_BusList_Adapter(Context context, ArrayList<String> numbers, ArrayList<String> service, ArrayList<String> busnumbersList) {
        // The numbers list becomes the ArrayAdapter's data, so its size sets how many rows are
        // asked for.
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
        // Uses the parent's layout params without attaching the row; the list adds the returned
        // view.
        View rowViews = inflater.inflate(R.layout.statictransit_buslist_item, parent, false);


        TextView textroute = (TextView) rowViews.findViewById(R.id.transit_route_buslist_busnumber);
        TextView vehiclenumber = (TextView) rowViews.findViewById(R.id.transit_vehicle_buslist_busnumber);
        TextView textservice = (TextView) rowViews.findViewById(R.id.transit_service_buslist_busnumber);
        TextView departureText = (TextView) rowViews.findViewById(R.id.transit_service_buslist_busdeparture);
        TextView arrivalText = (TextView) rowViews.findViewById(R.id.transit_service_buslist_busarrival);

        // Each of the three lists is indexed directly with the position, so any that is shorter
        // than numbers throws here.
        vehiclenumber.setText(busnumbersList.get(position));
        textservice.setText(service.get(position));
        textroute.setText(numbers.get(position));
        return rowViews;
    }

}

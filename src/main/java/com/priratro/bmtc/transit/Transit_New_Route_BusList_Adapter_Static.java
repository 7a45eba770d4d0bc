/*
 * Shows a simple bus list for routes without live data, where each row displays only the service
 * type and route number, read from two parallel lists at the same position. The vehicle-number
 * view is hidden, and no ETA or time values are involved.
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

public class Transit_New_Route_BusList_Adapter_Static extends ArrayAdapter<String> {
    private final Context context;
    private final ArrayList<String> numbers;
    private final ArrayList<String> service;
    private SessionManager manager;
    private ArrayList<String> busnumbersList;

    public Transit_New_Route_BusList_Adapter_Static(Context context, ArrayList<String> numbers, ArrayList<String> service, ArrayList<String> busnumbersList) {
        // numbers gives the row count to the superclass, so service must be at least as long as
        // numbers.
        super(context, R.layout.transit_buslist_item, numbers);
        this.context = context;
        this.numbers = numbers;
        this.service = service;
        this.busnumbersList = busnumbersList;
        manager = new SessionManager(context);
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call; the parent list attaches it.
        View rowViewes = inflater.inflate(R.layout.transit_buslist_item, parent, false);
        final TextView textroute = (TextView) rowViewes.findViewById(R.id.transit_route_buslist_busnumber);
        TextView vehiclenumber = (TextView) rowViewes.findViewById(R.id.transit_vehicle_buslist_busnumber);
        final TextView textservice = (TextView) rowViewes.findViewById(R.id.transit_service_buslist_busnumber);
        // Hiding the vehicle view with GONE also frees its space in the row, since there is no
        // vehicle number to show.
        vehiclenumber.setVisibility(View.GONE);
        textservice.setText(service.get(position));
            textroute.setText(numbers.get(position));

        return rowViewes;
    }

}

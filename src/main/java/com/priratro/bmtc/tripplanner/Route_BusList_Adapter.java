/*
 * Fills route result rows with bus number, destination, fare, vehicle number and service, each
 * read from a parallel list at the row's position. Rows are recycled: views are looked up once per
 * inflated row and kept in a ViewHolder stored as the view's tag. numbers, passed to the
 * superclass, sets the row count.
 */
package com.priratro.bmtc.tripplanner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.priratro.mybmtc.R;

import java.util.ArrayList;

public class Route_BusList_Adapter extends ArrayAdapter<String> {

    private final Context context;
    private final ArrayList<String> numbers;
    private final ArrayList<String> distance;
    private final ArrayList<String> service;
    private final ArrayList<String> fare;
    private final ArrayList<String> busnumbersList;

    public Route_BusList_Adapter(Context context, ArrayList<String> values,
                                 ArrayList<String> distance, ArrayList<String> service,
                                 ArrayList<String> fare, ArrayList<String> busnumbersList) {
        super(context, R.layout.buslist_item_route, values);
        this.context = context;
        this.numbers = values;
        this.distance = distance;
        this.service = service;
        this.fare = fare;
        this.busnumbersList = busnumbersList;

    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;
        // Views are inflated and looked up only when there is no recycled row. Every text is set
        // again below, so a reused row never shows stale values.
        if (convertView == null) {
            // Inflating with a null parent means layout params from the row's root are not
            // applied.
            convertView = mInflater.inflate(R.layout.buslist_item_route, null);
            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.route_buslist_busnumber_route);
            holder.textfare= (TextView) convertView.findViewById(R.id.abc_linearlayout_txt_busnumber1_fare);
            holder.textdistance = (TextView) convertView.findViewById(R.id.abc_rl_txt_busnumber1_distance_route);
            // texttime and vehicleno resolve the same id, and only vehicleno is written, so that
            // view shows the vehicle number.
            holder.texttime = (TextView) convertView.findViewById(R.id.abc_rl_txt_busnumber1_time_route);
            holder.textservice = (TextView) convertView.findViewById(R.id.abc_rl_txt_busnumber1_service_route);
            holder.vehicleno = (TextView) convertView.findViewById(R.id.abc_rl_txt_busnumber1_time_route);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The distance entry is shown after the t_to label.
        holder.textdistance.setText(context.getResources().getString(R.string.t_to) + " : " + distance.get(position));
        holder.textfare.setText(context.getResources().getString(R.string.fare)+":" + fare.get(position));
        holder.vehicleno.setText(context.getResources().getString(R.string.t_vehicleno) + " : " + busnumbersList.get(position));
        Utility.printLog("SplashActivity eta values in the list :: " + position);
        holder.textservice.setText(context.getResources().getString(R.string.t_service) + " : " + service.get(position));

        holder.textView.setText(numbers.get(position));
        return convertView;
    }

    /**
     * Caches one row's views so getView can skip findViewById on reuse; one instance lives in each
     * inflated row's tag.
     */
    private class ViewHolder {
        TextView textView;
        TextView texttime;
        TextView textdistance;
        TextView textservice;
        TextView vehicleno;
        TextView textfare;
    }



}

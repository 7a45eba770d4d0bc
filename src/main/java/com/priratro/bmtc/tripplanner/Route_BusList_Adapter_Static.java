/*
 * Fills static route rows using the same recycled-ViewHolder pattern. Each row shows destination,
 * fare, a vehicle number label, a scheduled time from etalist, service and bus number, read by
 * position from parallel lists. The constructor logs each list it receives. numbers, passed to the
 * superclass, sets the row count, so every other list must be at least that long.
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

public class Route_BusList_Adapter_Static extends ArrayAdapter<String> {

    private final Context context;
    private final ArrayList<String> numbers;
    private final ArrayList<String> distance;
    private final ArrayList<String> service;
    private final ArrayList<String> fare;
    /**
     * The entries are shown verbatim after the STA label; unlike the live adapter, nothing here
     * parses them as seconds.
     */
    private final ArrayList<String> etalist;


    public Route_BusList_Adapter_Static(Context context, ArrayList<String> values,
                                        ArrayList<String> distance, ArrayList<String> service,
                                        ArrayList<String> fare, ArrayList<String> etalist) {
        super(context, R.layout.buslist_item_route_static, values);
        this.context = context;
        this.numbers = values;
        this.distance = distance;
        this.service = service;
        this.fare = fare;
        this.etalist = etalist;

        // Logs each whole list once, when the adapter is built.
        Utility.printLog("BusList_BackgroundForGetting the out side of the for loop is here Route_BusList_Adapter_Static  " + values);
        Utility.printLog("BusList_BackgroundForGetting the out side of the for loop is here Route_BusList_Adapter_Static  " + distance);
        Utility.printLog("BusList_BackgroundForGetting the out side of the for loop is here Route_BusList_Adapter_Static  " + service);
        Utility.printLog("BusList_BackgroundForGetting the out side of the for loop is here Route_BusList_Adapter_Static  " + fare);
        Utility.printLog("BusList_BackgroundForGetting the out side of the for loop is here Route_BusList_Adapter_Static  " + etalist);

    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent means layout params from the row's root are not
            // applied.
            convertView = mInflater.inflate(R.layout.buslist_item_route_static, null);
            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.route_buslist_busnumber_route);
            holder.textfare= (TextView) convertView.findViewById(R.id.abc_linearlayout_txt_busnumber1_fare);
            holder.textdistance = (TextView) convertView.findViewById(R.id.abc_rl_txt_busnumber1_distance_route);
            holder.textservice = (TextView) convertView.findViewById(R.id.abc_rl_txt_busnumber1_service_route);
            // vehicleno is bound to the time id, and only its label is set below.
            holder.vehicleno = (TextView) convertView.findViewById(R.id.abc_rl_txt_busnumber1_time_route);
            holder.eta_abc_txt_busnumber1_service = (TextView) convertView.findViewById(R.id.eta_abc_txt_busnumber1_service);
            // This resolves the same id as textdistance, so both fields point to one view.
            holder.abc_rl_txt_busnumber1_distance_route = (TextView) convertView.findViewById(R.id.abc_rl_txt_busnumber1_distance_route);

            // The holder is stored as the tag so a recycled row skips these lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.textdistance.setText(context.getResources().getString(R.string.t_to) + " : " + distance.get(position));
        holder.textfare.setText("Fare "+ fare.get(position));
        // Only the vehicle number label is set here, with no value after it.
        holder.vehicleno.setText(context.getResources().getString(R.string.t_vehicleno));
        // The scheduled time is placed after the STA label exactly as stored in etalist.
        holder.eta_abc_txt_busnumber1_service.setText(context.getResources().getString(R.string.t_sta) + " : " + etalist.get(position));
        Utility.printLog("SplashActivity eta values in the list :: " + position);
        holder.textservice.setText(context.getResources().getString(R.string.t_service) + " : " + service.get(position));

        holder.textView.setText(numbers.get(position));
        return convertView;
    }

    /**
     * Caches one row's views so getView can skip findViewById on reuse.
     */
    private class ViewHolder {
        TextView textView;
        TextView textdistance;
        TextView textservice;
        TextView vehicleno;
        TextView textfare;
        TextView eta_abc_txt_busnumber1_service;
        TextView abc_rl_txt_busnumber1_distance_route;

    }



}
